// Kernel of ColorGradientScript: maps each pixel onto a gradient of up to seven colours.
#pragma version(1)
#pragma rs java_package_name(cz.velnelin.novotnj3.kaleidoo.shading.gradient)
#pragma rs_fp_relaxed

// Globals in setVar slot order: flip 0, invert 1, color1..color7 2-8, stop1..stop6 9-14.
int flip = 1; // 1 flips the gradient (the picture's flag)
int invert;   // 1 inverts the gradient (the user's switch)
float3 color1, color2, color3, color4, color5, color6, color7;
float stop1, stop2, stop3, stop4, stop5, stop6;

// forEach slot 1. The pixel's luminance picks the place on the gradient: color1 at 0 and colour
// i + 1 at stop i. The last stop a gradient sets is 1; stops after it are left from earlier
// gradients and are not read.
uchar4 RS_KERNEL process(uchar4 in) {
    float4 px = rsUnpackColor8888(in);
    float t = dot(px.rgb, (float3){0.299f, 0.587f, 0.114f});
    if (flip) t = 1.f - t;
    if (invert) t = 1.f - t;

    float3 colors[7] = {color1, color2, color3, color4, color5, color6, color7};
    float stops[6] = {stop1, stop2, stop3, stop4, stop5, stop6};
    float3 out = color1;
    float prev = 0.f;
    for (int i = 0; i < 6; i++) {
        if (t <= stops[i] || stops[i] >= 1.f) {
            float span = stops[i] - prev;
            out = mix(colors[i], colors[i + 1], span > 0.f ? clamp((t - prev) / span, 0.f, 1.f) : 1.f);
            break;
        }
        prev = stops[i];
    }
    return rsPackColorTo8888(out.r, out.g, out.b, px.a);
}

// Kernel of ScriptKernel: the effect shape's overlay, and colour fading and blur toward its edge.
#pragma version(1)
#pragma rs java_package_name(cz.velnelin.novotnj3.kaleidoo.shading)
#pragma rs_fp_relaxed

// Globals in setVar slot order: shape 0, width 1, height 2, colorFading 3, blur 4, blurred 5.
int shape;    // 0 none, 1 circle, 2 elliptic
int width;
int height;
int colorFading; // 1 fades colour toward the edge
int blur;     // 1 mixes in the blurred image toward the edge
rs_allocation blurred;

// 0 at the centre and 1 on the shape's edge: the ellipse spans width x height, the circle the
// shorter side. No shape gives 0 everywhere.
static float edge(uint32_t x, uint32_t y) {
    float2 d = {x - width * 0.5f, y - height * 0.5f};
    if (shape == 1) return length(d) / (min(width, height) * 0.5f);
    if (shape == 2) return length(d / (float2){width * 0.5f, height * 0.5f});
    return 0.f;
}

// forEach slot 1: transparent inside the shape, darkening to black at its edge and beyond.
uchar4 RS_KERNEL render(uchar4 in, uint32_t x, uint32_t y) {
    return rsPackColorTo8888(0.f, 0.f, 0.f, clamp((edge(x, y) - 0.7f) / 0.3f, 0.f, 1.f));
}

// forEach slot 2.
uchar4 RS_KERNEL renderBlurred(uchar4 in, uint32_t x, uint32_t y) {
    float4 px = rsUnpackColor8888(in);
    float f = clamp(edge(x, y), 0.f, 1.f);
    if (blur) px = mix(px, rsUnpackColor8888(rsGetElementAt_uchar4(blurred, x, y)), f);
    if (colorFading) {
        float grey = dot(px.rgb, (float3){0.299f, 0.587f, 0.114f});
        px.rgb = mix(px.rgb, (float3){grey, grey, grey}, f);
    }
    return rsPackColorTo8888(px);
}

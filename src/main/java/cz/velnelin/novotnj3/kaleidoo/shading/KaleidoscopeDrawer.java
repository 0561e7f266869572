/*
 * Builds the square kaleidoscope image. A source bitmap, either a preset drawable or a copy of a
 * user image, is optionally recoloured through a gradient. It is then drawn twice onto the output
 * bitmap, once as is and once flipped vertically, with both copies scaled, shifted and rotated
 * around the centre. Every change of source or size ends in drawMirrored, which does nothing until
 * both a source and an output exist, so nothing appears before setSize. The canvas and matrix are
 * reused across draws.
 */
package cz.velnelin.novotnj3.kaleidoo.shading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.BitmapLoader;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.GradientRenderer;
import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

public class KaleidoscopeDrawer {

  private static final float SQRT2 = (float) Math.sqrt(2f);

  private KaleidoscopeView view;
  private KaleidoConfig settings;
  private float centerXY = 0f;
  private float translation = 0f;
  private float scale = 1f;

  // Source image, this is either transformed original image or one of the presets
  private Bitmap sourceBitmap;

  private Paint paint;
  private Canvas canvas;
  private Matrix matrix;
  private GradientRenderer renderer;

  private Bitmap outputBitmap;
  private Bitmap originalBitmap;

  public KaleidoscopeDrawer (final KaleidoscopeView view) {
    this.view = view;
    // The paint comes from the view, so any settings the view applies to it also apply to both
    // draws.
    this.paint = view.getPaintIHSV();
    this.renderer = new GradientRenderer(view.getContext());
    this.canvas = new Canvas();
    this.matrix = new Matrix();

    AppSettings patternSettings = AppSettings.getInstance(view.getContext());
    this.settings = patternSettings.getPatternSettings();

    // Load the pattern selected in the settings
    int pictureIndex = settings.getPictureIndex();
    // The settings' picture index selects the preset and must lie within the image table's bounds.
    setPattern(Presets.imageResources[pictureIndex]);
  }

  public void setPattern(int resource) {
    Bitmap source = BitmapLoader.load(view.getResources(), resource);
    setSourceBitmap(source);

    // Choosing a preset drops the user image. hasOriginal is therefore false before applyEffect
    // picks the flip flag from the preset table.
    if (originalBitmap != null) {
      originalBitmap.recycle();
      originalBitmap = null;
    }

    applyEffect();
    drawMirrored();
  }

  public int getSourceWidth() {
    return sourceBitmap != null ? sourceBitmap.getWidth() : 0;
  }

  private void setSourceBitmap(Bitmap source) {
    this.sourceBitmap = source;
  }

  public boolean hasOriginal() {
    return originalBitmap != null;
  }

  public void setOriginalBitmap(final Bitmap bitmap) {
    this.originalBitmap = bitmap;
    // The copy becomes the source and the original stays as given, so setUseOriginal can rebuild
    // the source from it later.
    Bitmap newSource = bitmap.copy(originalBitmap.getConfig(), false);
    setSourceBitmap(newSource);
    applyEffect();
    drawMirrored();
  }

  private void applyEffect() {
    int index = settings.getColorMapIndex();
    // Index 0 leaves the source as loaded. Higher indices render the matching gradient into the
    // source bitmap.
    if (index > 0) {
      boolean invertGradient = settings.isInvertGradient();

      // User images are never flipped; presets use their own flag.
      boolean isFlipY = !hasOriginal() && Presets.flipFlags[settings.getPictureIndex()];

      renderer.setInput(sourceBitmap);
      renderer.render(Presets.gradients[index], isFlipY, invertGradient, sourceBitmap);
    }
  }

  public Bitmap getOutputBitmap() {
    return this.outputBitmap;
  }

  /**
   * Sets the output size and reinitializes the drawing parameters
   *
   * @param size The width and height of the square output bitmap
   */
  public void setSize(int size) {
    // Scale is relative to 512, so a size of 1024 gives scale 2. The translation moves the drawing
    // up and left by half of (√2−1)·size, about 106 px for size 512.
    this.centerXY = size * 0.5f;
    this.scale = size / 512f;
    this.translation = -0.5f * size * (SQRT2 - 1f);
    this.outputBitmap = Presets.reallocBitmap(outputBitmap, size, size);
    this.canvas.setBitmap(outputBitmap);

    drawMirrored();
  }

  public void setUseOriginal(boolean use) {
    // Without a stored user image this falls back to the preset from the settings, even when use
    // is true.
    if (use && hasOriginal()) {
      setOriginalBitmap(originalBitmap);
    } else {
      int index = settings.getPictureIndex();
      setPattern(Presets.imageResources[index]);
    }
  }

  public void redraw() {
    this.drawMirrored();
  }

  private void drawMirrored() {
    if (sourceBitmap == null || outputBitmap == null) {
      return;
    }

    float x, y;
    float bitmapHeight = sourceBitmap.getHeight() * scale;
    // Example: bitmapHeight 400 and an offset setting of 0.75 give an offset of 600. That is above
    // 400, so the upper copy moves by 600−800 = −200. bottomOffset stays 600, since it is not
    // above 800.
    float offset = settings.getOffset() * 2f * bitmapHeight;
    float mirrorOffset = offset;
    if(offset > bitmapHeight){
      mirrorOffset -= 2 * bitmapHeight;
    }
    float bottomOffset = offset;
    if(offset > 2f*bitmapHeight){
      bottomOffset -= 2 * bitmapHeight;
    }

    float rotation = settings.getRotation();

    // Draw upper bitmap
    matrix.reset();
    matrix.postScale(scale, scale);
    x = translation;
    y = translation + mirrorOffset;
    matrix.postTranslate(x, y);
    // Rotation is applied last, around the output centre, so the shift happens in the unrotated
    // frame.
    matrix.postRotate(rotation, centerXY, centerXY);
    canvas.drawBitmap(sourceBitmap, matrix, paint);

    // Draw bottom mirrored bitmap
    matrix.reset();
    matrix.postScale(scale, scale);
    // The flip about y=0 places the scaled image from −bitmapHeight to 0. With equal offsets, its
    // lower edge meets the upper copy's top edge as a mirror seam.
    matrix.postScale(1f, -1f);
    x = translation;
    y = translation + bottomOffset;
    matrix.postTranslate(x, y);
    matrix.postRotate(rotation, centerXY, centerXY);
    canvas.drawBitmap(sourceBitmap, matrix, paint);
  }
}

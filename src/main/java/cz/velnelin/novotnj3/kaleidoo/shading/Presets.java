package cz.velnelin.novotnj3.kaleidoo.shading;

import android.graphics.Bitmap;
import android.graphics.Color;

import cz.velnelin.novotnj3.kaleidoo.shading.gradient.FourColorGradient;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.GradientSource;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.SevenColorGradient;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.ThreeColorGradient;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.TwoColorGradient;
import cz.velnelin.novotnj3.kaleidoo.demo.R;

/**
 * Static tables for the drawer. imageResources is indexed by the picture index from the settings.
 * flipFlags runs parallel to it, with 41 entries in the same order, one per image. Adding,
 * removing or reordering an image therefore needs the matching flag at the same position, or
 * lookups go out of bounds or pick the wrong flag. The gradients array is indexed by the tile index
 * and has 36 entries, 0 to 35. Entry 0 is null, and KaleidoscopeDrawer applies a gradient only for
 * an index above 0, so valid gradient indices are 1 to 35. The entries are grouped by gradient
 * type: two-colour at 1–10, three-colour at 11–22, four-colour at 23–34, and the seven-colour
 * gradient at 35. The trailing float arguments all lie between 0 and 1 and rise within each
 * preset. A three-colour preset takes one float, a four-colour preset two, and the seven-colour
 * preset five. Each preset object is created once and shared by every caller.
 */
public class Presets {

  // CSOFF: WhitespaceAround *
  
  public static final int[] imageResources = {
      R.drawable.source_albanite,
      R.drawable.source_amarylis,
      R.drawable.source_amethyst,
      R.drawable.source_berries1,
      R.drawable.source_berries2,
      R.drawable.source_box,
      R.drawable.source_butterflies,
      R.drawable.source_calcite,
      R.drawable.source_canyon,
      R.drawable.source_classic1,
      R.drawable.source_classic2,
      R.drawable.source_classic3,
      R.drawable.source_classic4,
      R.drawable.source_classic5,
      R.drawable.source_classic6,
      R.drawable.source_classic7,
      R.drawable.source_cranio,
      R.drawable.source_emerald,
      R.drawable.source_flores1,
      R.drawable.source_flores2,
      R.drawable.source_follax,
      R.drawable.source_gems,
      R.drawable.source_metal,
      R.drawable.source_organic,
      R.drawable.source_patchwork,
      R.drawable.source_peacock,
      R.drawable.source_poolside,
      R.drawable.source_porcupine,
      R.drawable.source_quartz,
      R.drawable.source_ripples1,
      R.drawable.source_ripples2,
      R.drawable.source_roselette,
      R.drawable.source_scallop,
      R.drawable.source_star,
      R.drawable.source_stones,
      R.drawable.source_waves,
      R.drawable.source_abstract,
      R.drawable.source_classic8,
      R.drawable.source_cubes,
      R.drawable.source_lava,
      R.drawable.source_pebbles
  };
  
  /**
   * KaleidoscopeDrawer reads these flags by picture index to flip the gradient vertically. The
   * flags apply only while a preset image is shown, never while an original photo is in use.
   */
  public static final boolean[] flipFlags = {
      false,	//  albanite
      true,	//  amarylis
      false,	//  amethyst
      false,	//  berries1
      false,	//  berries2
      true,	//  box
      true,	//  butterflies
      false,	//  calcite
      true,	//  canyon
      true,	//  classic1
      false,	//  classic2
      false,	//  classic3
      false,	//  classic4
      false,	//  classic5
      false,	//  classic6
      false,	//  classic7
      true,	//  cranio
      true,	//  emerald
      false,	//  flores1
      false,	//  flores2
      true,	//  follax
      false,	//  gems
      true,	//  metal
      false,	//  organic
      false,	//  patchwork
      false,	//  peacock
      false,	//  poolside
      false,	//  porcupine
      false,	//  quartz
      true,	//  ripples1
      true,	//  ripples2
      true,	//  roselette
      true,	//  scallop
      true,	//  star
      false,	//  stones
      true,	//  waves
      false,	//  abstract
      false,	//  classic8
      false,	//  cubes
      false,	//  lava
      false    //  pebbles
  };
  
  // Gradients indexed by the tile index; index 0 means no gradient
  public static final GradientSource[] gradients = new GradientSource[] {
          null,
          new TwoColorGradient(Color.BLACK, Color.WHITE),
          new TwoColorGradient(Color.BLACK, 0xFFFF0000),
          new TwoColorGradient(Color.BLACK, Color.YELLOW),
          new TwoColorGradient(
                  Color.RED, Color.WHITE),
          new TwoColorGradient(
                  Color.rgb(  0,  96,  27),
                  Color.rgb(255,   0,  25)),
          new TwoColorGradient(
                  Color.rgb( 62, 123,   0),
                  Color.rgb(248, 238,  24)),
          new TwoColorGradient(
                  Color.rgb(246,  77, 127),
                  Color.rgb(245, 214,  78)),
          new TwoColorGradient(
                  Color.rgb(236,  68,  55),
                  Color.rgb(255, 235, 210)),
          new TwoColorGradient(
                  Color.rgb(130,   7, 124),
                  Color.rgb(252, 250,  31)),
          new TwoColorGradient(
                  Color.rgb( 33,  18, 250),
                  Color.rgb(  8, 252,  30)),
          new ThreeColorGradient(
                  Color.rgb(111, 21, 108),
                  Color.rgb(  0, 140,  1),
                  Color.rgb(253, 125,  0),
                  0.5f),
          new ThreeColorGradient(
                  Color.rgb(10,   0, 178),
                  Color.rgb(255,   0,   1),
                  Color.rgb(255, 252,   0),
                  0.5f),
          new ThreeColorGradient(
                  Color.rgb(112,   0,   0),
                  Color.rgb(113,  69,  12),
                  Color.rgb(113, 133,  22),
                  0.5f),
          new ThreeColorGradient(
                  Color.rgb(69, 26, 93),
                  Color.rgb(242,  28, 133),
                  Color.WHITE,
                  0.5f),
          new ThreeColorGradient(Color.rgb(255,  11,   0),
                  Color.rgb(255, 253,   0),
                  Color.rgb(  9, 133,   0),
                  0.5f),
          new ThreeColorGradient(Color.rgb(254, 168,  16),
                  Color.rgb(255, 253,  30),
                  Color.rgb( 70, 224, 200),
                  0.5f),
          new ThreeColorGradient(Color.rgb(187, 181,  59),
                  Color.rgb(255,  45,   8),
                  Color.rgb(187, 181,  59),
                  0.5f),
          new ThreeColorGradient(Color.rgb(255, 110,   2),
                  Color.rgb(255, 255,   1),
                  Color.rgb(255, 110,   2),
                  0.5f),
          new ThreeColorGradient(Color.BLACK,
                  Color.rgb( 0,   0, 255),
                  Color.rgb( 0, 255, 255),
                  0.3f),
          new ThreeColorGradient(Color.BLACK,
                  Color.rgb(247, 245,  94),
                  Color.rgb(247, 245,  94),
                  0.32f),
          new ThreeColorGradient(Color.rgb(210, 179, 196),
                  Color.rgb(253,  39,  93),
                  Color.rgb(210, 179, 196),
                  0.77f),
          new ThreeColorGradient(Color.rgb(  0,   0,   0),
                  Color.rgb(248,  15,  93),
                  Color.rgb(247, 245,  94),
                  0.23f),
          new FourColorGradient(Color.rgb(151,  70,  26),
                  Color.rgb(251, 216, 198),
                  Color.rgb(108,  46,  22),
                  Color.rgb(239, 218, 205),
                  0.26f, 0.82f),
          new FourColorGradient(Color.BLACK,
                  Color.rgb(255, 255, 192),
                  Color.rgb(255, 255, 192),
                  Color.rgb(230,   8,  33),
                  0.44f, 0.59f),
          new FourColorGradient(Color.rgb(  0,   0,   0),
                  Color.rgb(109,  16,   0),
                  Color.rgb(237,  85,  12),
                  Color.rgb(247, 230, 198),
                  0.40f, 0.65f),
          new FourColorGradient(Color.rgb(249, 230,   0),
                  Color.rgb(111,  21, 108),
                  Color.rgb(253, 125,   0),
                  Color.rgb(  0,  40, 116),
                  0.35f, 0.65f),
          new FourColorGradient(Color.BLACK,
                  Color.rgb( 23, 123, 249),
                  Color.RED,
                  Color.WHITE,
                  0.10f, 0.30f),
          new FourColorGradient(Color.BLACK,
                  Color.RED,
                  Color.YELLOW,
                  Color.WHITE,
                  0.30f, 0.80f),
          new FourColorGradient(Color.rgb( 40,   0,   0),
                  Color.rgb(250,  24,   0),
                  Color.rgb(255, 226, 126),
                  Color.rgb(255, 241,  99),
                  0.27f, 0.75f),
          new FourColorGradient(Color.BLACK,
                  Color.rgb(  1, 101,  60),
                  Color.rgb(  8, 135, 208),
                  Color.WHITE,
                  0.33f, 0.50f),
          new FourColorGradient(Color.rgb(188, 119,  28),
                  Color.rgb(247, 247, 186),
                  Color.rgb(133, 159, 112),
                  Color.rgb( 31,  49,  35),
                  0.36f, 0.62f),
          new FourColorGradient(Color.rgb(113,  78,  58),
                  Color.rgb( 57,  39,  29),
                  Color.rgb(238, 108,  20),
                  Color.rgb(242, 181,  51),
                  0.46f, 0.75f),
          new FourColorGradient(
                  Color.rgb(247, 247, 245),
                  Color.rgb(184, 231,  31),
                  Color.rgb(  7, 167,  71),
                  Color.rgb( 89,  77,  55),
                  0.16f, 0.85f),
          new FourColorGradient(
                  Color.rgb( 57, 126, 253),
                  Color.rgb(242, 246, 255),
                  Color.rgb(255, 171,  11),
                  Color.rgb(255, 253, 184),
                  0.16f, 0.85f),
          new SevenColorGradient(Color.WHITE,
                  Color.rgb(253,   5,   5),
                  Color.WHITE,
                  Color.rgb(255, 243,   0),
                  Color.WHITE,
                  Color.rgb( 48, 149,  48),
                  Color.WHITE,
                  0.10f, 0.30f, 0.50f, 0.70f, 0.90f)
  };

  /**
   * Recycles the previously allocated bitmap, if any, and creates a new
   * bitmap with the specified dimensions.
   * @param oldBitmap The previously allocated bitmap to be recycled, or null
   *          if there is none.
   * @param width The desired width of the bitmap
   * @param height The desired height of the bitmap
   * @return The bitmap with specified dimensions, ready for output
   */
  public static Bitmap reallocBitmap(Bitmap oldBitmap, int width, int height) {
      // The old bitmap is recycled before the new one is allocated, so both never hold pixel
      // memory at once. This happens even when the size is unchanged. The caller must not touch
      // oldBitmap after this call.
      if (oldBitmap != null) {
        oldBitmap.recycle();
      }
      // Only a hint to the runtime; nothing here depends on a collection actually running.
      System.gc();
      // ARGB_8888 takes 4 bytes per pixel, so a 1024 x 1024 output needs 4 MiB.
      return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
  }
}

/*
 * Runs the app's main screen, which shows the kaleidoscope view full screen and routes user input
 * to it. Finger movement reaches the view only while the control controller is in TOUCH mode, and
 * a tap without movement shows or hides the top action bar. Once shown, the bar hides itself again
 * after a delay. Menu items and top bar buttons open dialogs whose callbacks change the view; most
 * also write the same values into the shared AppSettings pattern settings and save them
 * asynchronously. A gallery image passes through a square crop before it becomes the custom
 * bitmap, and most user actions are logged to Firebase Analytics.
 */
package cz.velnelin.novotnj3.kaleidoo;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AboutDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.BitmapSettingsDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.ControlMenuController;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.FirstRunHandler;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.GlobalSettingsDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoscopeAnimator;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoscopicSettingsDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.PresetsDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.SaveImageDialog;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.YesNoDialog;
import cz.velnelin.novotnj3.kaleidoo.pattern.Pattern;
import cz.velnelin.novotnj3.kaleidoo.shading.ImageSaver;
import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

import org.rentator.RatingDialog;

import java.io.File;
import java.util.Random;

/**
     * Hlavní aktivita.
 */
public class MainActivity2 extends Activity implements AdapterView.OnItemClickListener {

    // Jedinečné id dotazu ze systémového dialogu.
    private static int pickImageRequest = 333;

    // Logování analytiky.
    private FirebaseAnalytics firebaseAnalytics;

    // Reference na kaleidoskopický pohled.
    private KaleidoscopeView kaleidoscopeView;

    // Rozhraní z/do souboru obrázků.
    private ImageSaver imageSaver;

    // Další důležité komponenty.
    private PresetsDialog presetDialog;
    /**
     * Holds the current control mode and the motion sensor controller. onCreate sets it before any
     * touch, menu or button handler can use it, and most menu and top bar actions call
     * resetToTouch on it first.
     */
    private ControlMenuController touchController;
    /**
     * One generator is shared by the animator and the randomize button.
     */
    private Random random;

    // Informace o předešlém bodu, kde se prst dotkl plochy kaleidoskopického pohledu.
    private float touchX;
    /**
     * Together with touchX, holds the last position accepted as real movement. ACTION_DOWN sets
     * it, and ACTION_MOVE updates it only when the finger passes the reported precision.
     */
    private float touchY;
    /**
     * Tells ACTION_UP whether the gesture was a drag, which redraws the view, or a plain tap,
     * which toggles the action bar.
     */
    private boolean touchMoved = false;

    /**
     * Builds the screen in dependency order. The kaleidoscope view is looked up first because the
     * animator, the control controller and every later handler act on it. The image saver, the
     * controller and the preset dialog exist before any user input can arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Zachyť referenci na kaleidoskopický pohled.
        kaleidoscopeView = getWindow().findViewById(R.id.kaleidoscope_view);

        // Inicializuj další komponenty.
        random = new Random();

        // Inicializace "full screen" programu.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status bar; with the keep-screen-on flag added above, the pattern fills the
        // display without the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE marks the window as secure, so the system leaves it out of screenshots and
        // non-secure displays; images leave the app only through the save and share actions below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Inicializuj horní menu.
        setupActionBar();

        // Naplánuj automatické skrýtí panelu.
        scheduleHide();

        // Inicializuj dlouhé stisknutí tlačítek.
        setupLongClickHints();

        // Inicializuj ukládání obrázku.
        imageSaver = new ImageSaver(this);

        // Inicializuj animátor dotyků a kontroler nastavení dotyků.
        KaleidoscopeAnimator animator = new KaleidoscopeAnimator(kaleidoscopeView, random);
        // From here on the animator is reachable only through the controller; this activity keeps
        // no other reference to it.
        touchController = new ControlMenuController(this, kaleidoscopeView, animator);

        // Inicializuj dialog přednastavení.
        presetDialog = new PresetsDialog(this, getString(R.string.presets_dialog));

        // Je-li první běh aplikace, proveď úvodní kroky.
        AppSettings settings = AppSettings.getInstance(this);
        // FirstRunHandler runs only when consumeFirstRun returns true, and this is its only call
        // site in this activity.
        if (settings.consumeFirstRun(this)) {
            FirstRunHandler.handle(this);
        }

        // Inicializuj hodnocení aplikace.
        RatingDialog.countStart(this);

        // Inicializuj Firebase Analytics.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Zaloguj výběr položky do analytiky.
     *
     * @param type Typ obsahu.
     * @param item ID položky.
     */
    private void logSelection(String type, String item) {
        // Builds a standard select_content event: CONTENT_TYPE carries the group and ITEM_ID the
        // action. Saving from the menu, for example, logs ("options_item_selected",
        // "action_save").
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item);
        firebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * Dlouhý klik.
     */
    private void setupLongClickHints() {
        // Each of the five top bar buttons gets a long press hint as a toast. Returning true
        // consumes the long press, so the button's normal click does not fire as well.
        final ImageButton btnChoosePreset = findViewById(R.id.preset_button);
        btnChoosePreset.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(getString(R.string.preset_description));
                return true;
            }
        });
        final ImageButton btnRestartSettings = findViewById(R.id.reset_settings);
        btnRestartSettings.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(getString(R.string.reset_settings));
                return true;
            }
        });
        final ImageButton btnRandomize = findViewById(R.id.randomize);
        btnRandomize.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(getString(R.string.randomize));
                return true;
            }
        });
        final ImageButton btnControl = findViewById(R.id.control);
        btnControl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(getString(R.string.control));
                return true;
            }
        });
        final ImageButton btnShare = findViewById(R.id.share);
        btnShare.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(getString(R.string.share));
                return true;
            }
        });
    }

    /**
     * Replaces the title and icon with a custom layout; passing DISPLAY_SHOW_CUSTOM as the only
     * option clears the other display flags. With no action bar (null), the screen has no top
     * panel and toggleActionBar does nothing.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Zobraz pouze vlastní obrázek na panelu.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_top);
        }
    }

    /**
     * Fills the options menu whose selections are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Naplň menu položek.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Opens a store page chosen by the id of the clicked view; any other id does nothing.
     */
    public void onAboutButtonsClick(View v) {
        switch (v.getId()) {
            case R.id.about_button_crazy_words:
                openStore("cz.thegame.crazywords.beta");
                break;
            case R.id.about_button_circolorum:
                openStore("com.example.circolorum");
                break;
        }
    }

    /**
     * Otevři stránku aplikace v Google Play Store.
     */
    private void openStore(String appId) {
        // Tries the store app's market scheme first. When no activity can handle it,
        // ActivityNotFoundException switches to the web address of the same page.
        try {
            Intent intentStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            startActivity(intentStore);
        } catch (ActivityNotFoundException e) {
            // Aplikace obchodu není k dispozici, otevři stránku v prohlížeči.
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            startActivity(intentBrowser);
        }
        // Logged after either path, with the requested package id as the item.
        logSelection("show_google_play", appId);
    }

    /**
     * Dotyky na celou plochu (i mimo pohled kaleidoskopu).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only events that no view consumed. DOWN, MOVE and UP are
        // reported as handled; any other action, such as a cancel, returns false.
        boolean result = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out as a tap, and the view receives the start point only
                // in TOUCH mode.
                touchMoved = false;
                touchX = event.getX();
                touchY = event.getY();
                if (touchController.getMode() == ControlMenuController.ControlMode.TOUCH) {
                    kaleidoscopeView.setTouchStart(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // Zanedbej nepatrné odchylky dotyku v rámci přesnosti "precision".
                if (Math.abs(touchX - x) > event.getXPrecision() || Math.abs(touchY - y) > event.getYPrecision()) {
                    // With an x precision of 1.0, a move from 100.0 to 100.6 is ignored and touchX
                    // stays 100.0, while 101.5 is accepted and becomes the new reference. Small
                    // jitter therefore neither counts as movement nor reaches the view.
                    touchX = x;
                    touchY = y;
                    touchMoved = true;
                    if (touchController.getMode() == ControlMenuController.ControlMode.TOUCH) {
                        kaleidoscopeView.handleTouchMove(event);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // In TOUCH mode a drag asks the view for a final redraw. A touch that never passed
                // the precision threshold is a tap and shows or hides the action bar in every
                // mode.
                if (touchMoved) {
                    if (touchController.getMode() == ControlMenuController.ControlMode.TOUCH) {
                        kaleidoscopeView.requestRedraw();
                    }
                } else {
                    toggleActionBar();
                }
                break;

            default:
                // Other actions are marked unhandled so they fall back to default handling.
                result = false;
                break;
        }
        return result;
    }

    /**
     * Stisknutí kláves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware menu key toggles the custom top bar; every other key keeps its default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Přepni horní panel.
            toggleActionBar();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Zmáčknutí tlačítka "zpět".
     */
    @Override
    public void onBackPressed() {
        // While the bar is visible, back only hides it. The next back then performs the default
        // action, which finishes the activity.
        ActionBar actionBar = getActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            // Skryj vršek.
            actionBar.hide();
        } else {
            // Standardní funkce.
            super.onBackPressed();
        }
    }

    /**
     * A Handler created without a looper argument is bound to the thread that constructs the
     * activity, so the hide task runs on the main thread.
     */
    Handler hideHandler = new Handler();
    /**
     * scheduleHide and cancelHide both remove this task by identity, so this single instance must
     * stay the one that gets posted.
     */
    Runnable hideActionBarTask = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    };

    /**
     * Skryje nebo zobrazí horní panel.
     */
    public void toggleActionBar() {
        // Hiding is immediate, while showing restarts the auto hide. Each time the bar appears, it
        // disappears again 4000 ms later unless it is hidden first.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
            scheduleHide();
        }
    }

    /**
     * Naplánuj automatické skrytí panelu nahoře.
     */
    private void scheduleHide() {
        // Removing the pending task first keeps at most one hide queued. A bar shown at 0 s,
        // hidden by a tap and shown again at 3 s hides at 7 s, not at 4 s.
        cancelHide();
        hideHandler.postDelayed(hideActionBarTask, 4000);
    }

    /**
     * Zrušení skrytí panelu.
     */
    private void cancelHide() {
        // Also used while the controls popup is open, so the bar does not vanish from under it.
        hideHandler.removeCallbacks(hideActionBarTask);
    }

    /**
     * Every item, known or not, first returns control to TOUCH mode; known items are then logged
     * and run, and toggleActionBar runs after the switch in all cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean valid = true;
        touchController.resetToTouch();

        switch (itemId) {
            case R.id.action_save:
                logSelection("options_item_selected", "action_save");
                save();
                break;

            case R.id.action_kaleidoscopic_settings:
                logSelection("options_item_selected", "action_kaleidoscopic_settings");
                showKaleidoscopeSettings();
                break;

            case R.id.action_bitmap_settings:
                logSelection("options_item_selected", "action_bitmap_settings");
                showBitmapSettings();
                break;

            case R.id.action_settings:
                logSelection("options_item_selected", "action_settings");
                showGlobalSettings();
                break;

            case R.id.action_about:
                logSelection("options_item_selected", "action_about");
                showAbout();
                break;

            case R.id.action_help:
                logSelection("options_item_selected", "action_help");
                showHelp();
                break;

            case R.id.action_rate:
                logSelection("options_item_selected", "action_rate");
                rateApp();
                break;

            default:
                valid = false;
                break;
        }
        toggleActionBar();
        // Because of the short circuit, unknown ids return false without calling super; known ids
        // return whatever the default implementation returns.
        return (valid && super.onOptionsItemSelected(item));
    }

    private void rateApp() {
        // Delegates to RatingDialog, whose start counter is raised in each onCreate.
        RatingDialog.show(this);
    }

    public void showHelp() {
        // Help is a single long toast rather than a dialog.
        showToast(getString(R.string.help_message));
    }

    /**
     * Only request code 1234 is handled here; every other code goes to the default implementation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1234:
                // Only the first result is read; a cancelled request has none. When the permission
                // is granted, the process ends immediately and nothing after this line runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Po získání povolení zápisu na vnější paměť se proces ukončí.
                    Process.killProcess(Process.myPid());
                } else {
                    // After a denial, shouldShowRequestPermissionRationale is true if the user may
                    // still be asked again and false once they chose not to be asked. The toast
                    // therefore either explains why the permission is needed or reports a final
                    // refusal.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast(getString(R.string.external_storage_permission_rationale));
                    } else {
                        showToast(getString(R.string.external_storage_permission_denied));
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Uses the application context, so the toast holds no reference to this activity; every hint
     * and message here uses LENGTH_LONG.
     */
    public void showToast(final String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Zobraz menu nastavení.
     */
    private void showKaleidoscopeSettings() {
        // Načti strukturu kaleidoskopických nastavení.
        AppSettings appSettings = AppSettings.getInstance(this);
        // Reads the stored zoom index so the dialog opens at the current zoom.
        KaleidoConfig patternSettings = appSettings.getPatternSettings();

        // Zobraz kaleidoskopické nastavení.
        String title = getString(R.string.kaleidoscope_settings);
        // The slider range is 0 to count-1 over the current mirror's zoom values; a mirror with 8
        // values, for example, gives 0 to 7. The overridden callbacks run as the user changes the
        // dialog.
        new KaleidoscopicSettingsDialog(this, title, kaleidoscopeView.getActualMirror().getCount() - 1, patternSettings.getZoomIndex()) {
            @Override
            public void onTypeSelected(int mirrorIndex) {
                // Změň tvar.
                kaleidoscopeView.setActualMirrorIndex(mirrorIndex);

                // Uprav úložiště.
                AppSettings appSettings = AppSettings.getInstance(MainActivity2.this);
                // The singleton is read again inside the callback. Shape, zoom and zoom index are
                // stored together, so saved settings describe one consistent pattern.
                KaleidoConfig patternSettings = appSettings.getPatternSettings();
                patternSettings.setShape(mirrorIndex);
                Pattern actualMirror = kaleidoscopeView.getActualMirror();
                // Changing the shape resets zoom and its stored index to the new mirror's default.
                // The dialog's range is then updated to match, so an index from the old shape is
                // not applied to the new one.
                int actualIndex = actualMirror.getDefaultIndex();
                // With a default index of 3, for example, getValueAt(3) is stored as the zoom and
                // 3 as the zoom index.
                patternSettings.setZoom(actualMirror.getValueAt(actualIndex));
                patternSettings.setZoomIndex(actualIndex);

                // Oznám, že rozmezí parametru se změnilo.
                setParameterRange(actualMirror.getCount() - 1, actualIndex);

                // Ulož data.
                AppSettings.saveAsync(MainActivity2.this);
            }

            // parameterValue is an index into the current mirror's values, turned into a zoom
            // factor by getValueAt. Both the factor and the index are stored, and only then does
            // refreshMirror resize the pattern.
            @Override
            public void onParameterChanged(int parameterValue, boolean isChanging) {
                // Zajímej se o změnu velikosti kaleidoskopu.
                kaleidoscopeView.setFiltering(isChanging);
                float zoom = kaleidoscopeView.getActualMirror().getValueAt(parameterValue);

                // Uprav úložiště.
                AppSettings appSettings = AppSettings.getInstance(MainActivity2.this);
                KaleidoConfig patternSettings = appSettings.getPatternSettings();
                patternSettings.setZoom(zoom);
                patternSettings.setZoomIndex(parameterValue);

                // Ulož data.
                AppSettings.saveAsync(MainActivity2.this);

                // Uprav velikost kaleidoskopického vzoru.
                kaleidoscopeView.refreshMirror();
            }

            // Angle and shift go straight to the view; unlike shape and zoom, they are not written
            // to AppSettings here.
            @Override
            public void onAngleChanged(float angle, boolean isChanging) {
                // Zajímej se o změnu natočení kaleidoskopu.
                kaleidoscopeView.setFiltering(isChanging);
                kaleidoscopeView.setAngleAndRedraw(angle);
            }

            @Override
            public void onShiftChanged(float shiftY, boolean isChanging) {
                // Zajímej se o změnu posunu kaleidoskopu.
                kaleidoscopeView.setFiltering(isChanging);
                kaleidoscopeView.setShiftAndRedraw(shiftY);
            }
        };
        // Filtering is switched back on as soon as the dialog is built.
        kaleidoscopeView.setFiltering(false);
    }

    /**
     * Zobrazit dialog o aplikaci.
     */
    private void showAbout() {
        AboutDialog.show(this);
    }

    /**
     * Zobrazit menu nastavení obrázků.
     */
    private void showBitmapSettings() {
        // Zobraz nabídku bitmap. Nechá program nastavit patřičný index barevné mapy.
        String title = getString(R.string.bitmap_settings);
        // hasCustomBitmap tells the dialog whether a user image already exists. These callbacks
        // only change the view; none of them write AppSettings here.
        new BitmapSettingsDialog(this, title, kaleidoscopeView.hasCustomBitmap()) {
            @Override
            public void onBitmapChanged(int pictureIndex, int resource) {
                kaleidoscopeView.setPicture(pictureIndex, resource);
            }

            @Override
            public void onColormapChanged(int index) {
                kaleidoscopeView.setColorMapIndex(index);
            }

            @Override
            public void onInvertChanged(boolean value) {
                kaleidoscopeView.setInvertGradient(value);
            }

            @Override
            public void onCustomBitmapRequested() {
                // Starts the gallery pick; the result returns in onActivityResult under
                // pickImageRequest.
                pickCustomImage();
            }
        };
        // The same setFiltering(false) call follows the kaleidoscope, bitmap, global settings and
        // reset dialogs.
        kaleidoscopeView.setFiltering(false);
    }

    protected void save() {
        // Saving always goes through the size dialog first.
        showSaveImageDialog();
    }

    /**
     * Zobrazit dialog na uložení obrázků.
     */
    protected void showSaveImageDialog() {
        // Zobraz nabídku velikosti uloženého obrázku.
        String title = getString(R.string.save_image_title);
        // The view's current size is the dialog's starting size, but the user may choose another
        // one.
        int width = kaleidoscopeView.getViewRect().width();
        int height = kaleidoscopeView.getViewRect().height();
        new SaveImageDialog(this, title, width, height) {
            @Override
            public void onSave(ImageSaver.ImageFormat format, int width, int height) {
                // renderBitmap draws at the chosen width and height rather than the view size, and
                // ImageSaver writes the result in the chosen format.
                Bitmap bitmap = kaleidoscopeView.renderBitmap(width, height);
                imageSaver.saveBitmap(bitmap, format);
            }
        };
    }

    /**
     * Zobrazit dialog globálního nastavení.
     */
    private void showGlobalSettings() {
        // Zobraz nastavení globálních parametrů.
        String title = getString(R.string.global_settings);
        // In each of the first five callbacks the value is written into the shared pattern
        // settings and saved asynchronously before the view is refreshed and invalidated.
        new GlobalSettingsDialog(this, title) {
            @Override
            public void onEffectTypeChanged(AppSettings.Shape shape) {
                // Uprav úložiště.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setEffectShape(shape);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.applyOverlay();
                kaleidoscopeView.invalidateView();
            }

            // One change delivers hue, saturation and brightness together, and all three are
            // stored before a single save; isChanging is passed to setFiltering, as with the other
            // sliders.
            @Override
            public void onParamsChanged(float hue, float saturation, float brightness, boolean isChanging) {
                // Uprav úložiště.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setHue(hue);
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setSaturation(saturation);
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setBrightness(brightness);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.setFiltering(isChanging);
                kaleidoscopeView.updateColorFilter();
                kaleidoscopeView.invalidateView();
            }

            @Override
            public void onInvertChanged(boolean invert) {
                // Uprav úložiště.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setInvert(invert);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.updateColorFilter();
                kaleidoscopeView.invalidateView();
            }

            @Override
            public void onBlurChanged(boolean blur) {
                // Uprav úložiště.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setBlur(blur);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.invalidateView();
            }

            @Override
            public void onColorFadingChanged(boolean colorFading) {
                // Colour fading and vignette are stored the same way and only need a redraw, with
                // no overlay or colour filter update.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setColorFading(colorFading);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.invalidateView();
            }

            @Override
            public void onVignetteChanged(boolean vignette) {
                // Uprav úložiště.
                AppSettings.getInstance(MainActivity2.this).getPatternSettings().setVignette(vignette);
                AppSettings.saveAsync(MainActivity2.this);

                // Aktualizuj zobrazení.
                kaleidoscopeView.invalidateView();
            }
        };
        kaleidoscopeView.setFiltering(false);
    }

    /**
     * Dotaz na obnovení výchozího nastavení vzoru.
     *
     * @param view View
     */
    public void onResetSettingsClicked(View view) {
        // As with the other top bar actions, control returns to TOUCH mode and the bar toggles
        // before the confirmation appears. The pattern is reset only from onYes; any other answer
        // leaves it unchanged.
        touchController.resetToTouch();
        toggleActionBar();
        String title = getString(R.string.reset_message);
        new YesNoDialog(this, title) {
            @Override
            public void onYes() {
                resetPreset();
            }
        };
        kaleidoscopeView.setFiltering(false);
    }

    /**
     * Náhodně nastav vzor.
     */
    public void onRandomizeClicked(View view) {
        // Changes the pattern at once, with no confirmation, using the shared generator.
        touchController.resetToTouch();
        kaleidoscopeView.randomize(random);
        logSelection("top_bar_item_selected", "randomize_preset");
    }

    /**
     * Stisknutí tlačítka menu - ovládání dotyků.
     */
    public void onControlClicked(View view) {
        // Cancelling the pending auto hide keeps the bar visible while the user chooses. The
        // motion item appears only when the motion sensor controller is active. The controller
        // handles item clicks and is told when the popup closes, and checkCurrentItem marks the
        // current mode before the popup is shown.
        logSelection("top_bar_item_selected", "movement_control");
        cancelHide();
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.controls);
        boolean motion = touchController.getMotionSensorController().isActive();
        popup.getMenu().findItem(R.id.control_motion).setVisible(motion);
        popup.setOnMenuItemClickListener(touchController);
        popup.setOnDismissListener(touchController);
        touchController.checkCurrentItem(popup);
        popup.show();
    }

    public void onShareClicked(View view) {
        logSelection("top_bar_item_selected", "share");
        touchController.resetToTouch();
        // The current view bitmap is written to the app cache and shared by URI. If that returns
        // null, nothing is shared and no message appears; the cached file is deleted later in
        // onDestroy.
        Uri cachedImageUri = ImageSaver.saveToCache(this, kaleidoscopeView.getViewBitmap());
        if (cachedImageUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, cachedImageUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_text));
            shareIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.share_title));
            // Declared as JPEG; the chooser lets the user pick the target app, with subject, text
            // and title passed as extras.
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getText(R.string.send_to)));
        }
    }

    /**
     * Zobraz dialog výběru přednastavení.
     */
    public void onPresetButtonClicked(View view) {
        // Opens without confirmation; the bar toggles before the dialog opens, and item taps
        // return through onItemClick.
        logSelection("top_bar_item_selected", "choose_preset");
        touchController.resetToTouch();
        toggleActionBar();
        presetDialog.show();
    }

    /**
     * Vrať vzor nastavení do výchozího stavu.
     */
    private void resetPreset() {
        // Logged under top bar items, although this is reached only from the yes answer of the
        // reset dialog.
        logSelection("top_bar_item_selected", "reset_preset");
        kaleidoscopeView.refreshPreset();
    }

    /**
     * Zachycení výběru přednastavení v dialogu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        // Positions outside Levels.LEVELS fall back to preset 0; position 12 with 10 levels, for
        // example, shows the first preset. The dialog is hidden before the new preset is applied.
        int levelCount = Levels.LEVELS.length;
        if (position < 0 || position >= levelCount) {
            position = 0;
        }
        presetDialog.hide();
        kaleidoscopeView.setActualPreset(position);
    }

    /**
     * Vybírej obrázek ze systémového menu galerie.
     */
    private void pickCustomImage() {
        logSelection("dialog_item_selected", "action_custom_image");
        // ACTION_PICK on the external images collection lets the gallery return a content URI for
        // the chosen image.
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                pickImageRequest);
    }

    /**
     * Spustí se výběr obrázků nebo ořezávací nástroj.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-stage flow: a gallery pick starts the cropper, and the cropper's own result then
        // sets the custom bitmap.
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery results
        if (requestCode == pickImageRequest) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = data.getData();
                // The crop is fixed to a square and resized exactly to the current bitmap size. A
                // current size of 512 yields a 512 by 512 image whatever the source size.
                int size = kaleidoscopeView.getCurrentBitmapSize();
                CropImage.activity(imageUri)
                        .c(false)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .a(false)
                        .setRequestedSize(size, size, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Crop results
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped image is read back through its URI; any failure is printed and the
            // current bitmap stays. A cancelled crop does nothing.
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    kaleidoscopeView.setCustomBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // For the cropper's error code, only the error it reports is printed.
                result.getError().printStackTrace();
            }
        }
    }

    /**
     * Clears the cache on every destroy; exceptions are printed and do not interrupt teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delete temporary cache
        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete temporary files in the cache directory.
     */
    private static void clearCache(Context context) {
        // Direct children of the cache directory and the files in its subdirectories are deleted,
        // and failures are ignored. Shared images cached by onShareClicked are removed here too.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                File[] list = dir.listFiles();
                if (list != null) {
                    for (File file : list) {
                        // listFiles returns null for plain files, so only directories enter the
                        // inner loop; the results of delete are not checked.
                        File[] children = file.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                child.delete();
                            }
                        }
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sensors are registered only while the activity is in the foreground and are paired with
     * unregisterSensors in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (touchController != null) {
            touchController.getMotionSensorController().registerSensors();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (touchController != null) {
            touchController.getMotionSensorController().unregisterSensors();
        }
    }
}

package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.content.Context;

import cz.velnelin.novotnj3.kaleidoo.Levels;
import cz.velnelin.novotnj3.kaleidoo.demo.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class implements application settings persisting
 */
public class AppSettings implements Serializable {
    /**
     * The value computed for this class before its accessors were renamed, so settings files
     * written earlier still load. The field names are part of those files and stay as they are.
     */
    private static final long serialVersionUID = 3002775088429825667L;

    /**
     * Created lazily. The first getInstance reads the settings file on the calling thread.
     */
    private static AppSettings instance;

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            loadFromFile(context);
        }
        return instance;
    }

    private KaleidoConfig patternSettings;

    public KaleidoConfig getPatternSettings() {
        return patternSettings;
    }

    public void setPatternSettings(KaleidoConfig settings, Context context) {
        patternSettings.copyFrom(settings);
        // Each setter persists the whole instance right away.
        saveAsync(context);
    }

    private int gradientIndex;

    public int getPresetIndex() {
        return gradientIndex;
    }

    public void setPresetIndex(int presetIndex, Context context) {
        gradientIndex = presetIndex;
        saveAsync(context);
    }


    public enum Shape {NONE, ELLIPTIC, CIRCLE}

    private boolean firstRun;

    public boolean consumeFirstRun(Context context) {
        // True only until the first call after defaults were created. The cleared flag is saved.
        boolean result = firstRun;
        firstRun = false;
        saveAsync(context);
        return result;
    }

    public AppSettings() {
        // These defaults are used when no settings file exists or it cannot be read.
        patternSettings = Levels.LEVELS[0].copy();
        gradientIndex = 0;
        firstRun = true;
    }


    private static void loadFromFile(Context context) {

        String filename = context.getResources().getString(R.string.settings_filename);

        try (FileInputStream fis = context.openFileInput(filename)) {

            ObjectInputStream ois = new ObjectInputStream(fis);

            // Any failure falls back to defaults. Changing a stored field's type makes old files
            // unreadable and resets the settings.
            instance = (AppSettings) ois.readObject();
            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
            instance = new AppSettings();
        }
    }

    public static void saveAsync(final Context context) {
        // Each save runs on a new thread and serializes instance as it is when the thread writes.
        // It does not capture a snapshot from the time of the call. Writes take turns, so the
        // last one holds the latest settings.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeToFile(context);
            }
        }).start();

    }

    private static synchronized void writeToFile(Context context) {

        String filename = context.getResources().getString(R.string.settings_filename);

        try {
            // MODE_PRIVATE replaces the previous file.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(instance);
            oos.close();

        } catch (Exception e) {
            // Write failures are only logged, and the in-memory settings stay as they are.
            e.printStackTrace();
        }
    }

}

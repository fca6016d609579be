/*
 * Saves and loads one AppSettingsModel as a Java-serialized object in the app's private internal
 * storage, so settings such as the ad counter survive restarts. Writes and reads share one fixed
 * file name, and read only finds data after a successful write.
 */
package sylenia.vlima.mui.com.utility;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import sylenia.vlima.mui.com.model.AppSettingsModel;

public class LocalStorage
{
    /**
     * Shared by both methods, so changing it orphans any previously saved settings.
     */
    private String _filename = "example-vendor-new-apps.data";

    public  void writeToInternalStorage(Context context, AppSettingsModel settings) {

        try {

            // MODE_PRIVATE replaces the file on each write. Failures are only printed, so callers
            // never learn that a save failed. The file is closed either way.
            FileOutputStream file = context.openFileOutput(_filename, Context.MODE_PRIVATE);
            try {
                ObjectOutput output = new ObjectOutputStream(file);

                // writeObject serializes the whole object graph, so AppSettingsModel and every
                // field it holds must be Serializable or a NotSerializableException ends up in the
                // catch below.
                output.writeObject(settings);

                output.close();
            } finally {
                file.close();
            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Returns the stored settings, or null when the file does not exist yet, cannot be read, or
     * holds a class that cannot be resolved; callers must handle null.
     */
    public  AppSettingsModel readFromInternalStorage(Context context) {

        try {

            FileInputStream file = context.openFileInput(_filename);
            try {
                ObjectInput input= new ObjectInputStream(file);


                AppSettingsModel resultObject = (AppSettingsModel) input.readObject();

                input.close();

                return resultObject;
            } finally {
                file.close();
            }

        } catch (IOException e)

        {

            e.printStackTrace();

        } catch (ClassNotFoundException e)

        {

            e.printStackTrace();

        }


        // Reached after any caught failure; a missing file raises FileNotFoundException, an
        // IOException, so a first run lands here.
        return  null;

    }
}

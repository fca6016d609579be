package sylenia.vlima.mui.com.utility;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import sylenia.vlima.mui.com.model.AppSettingsModel;

public class LocalStorage
{
    private String _filename = "example-vendor-new-apps.data";

    public  void writeToInternalStorage(Context context, AppSettingsModel settings) {

        try {

            // Mode 0 is MODE_PRIVATE, which replaces the file on each write. Failures are only
            // printed, so callers never learn that a save failed.
            ObjectOutput fd = new ObjectOutputStream(
                    context.openFileOutput(_filename,0));

            fd.writeObject(settings);

            fd.close();

        }
        catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Returns null if the file is missing or unreadable, so callers must supply a default.
     */
    public  AppSettingsModel readFromInternalStorage(Context context) {

        try {

            ObjectInput input= new ObjectInputStream(
                    context.openFileInput(_filename));


            AppSettingsModel resultObject = (AppSettingsModel) input.readObject();

            input.close();

            return resultObject;

        } catch (IOException e)

        {

            e.printStackTrace();

        } catch (ClassNotFoundException e)

        {

            e.printStackTrace();

        }


        return  null;

    }
}

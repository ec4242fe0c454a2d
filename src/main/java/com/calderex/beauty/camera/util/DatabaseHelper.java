/*
 * Reads cartoon-style models from a SQLite database shipped as the asset data.db. openDatabase
 * copies the asset into the app's database directory on first use and opens that copy;
 * queryCartoonModels opens it, maps matching rows of staticmodel to DataModel objects and closes
 * the cursor and database before returning.
 */
package com.calderex.beauty.camera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class DatabaseHelper {
    public static List<DataModel> queryCartoonModels(String tag1, String tag2, String tag3, String tag4) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        SQLiteDatabase sqLiteDatabase = databaseHelper.openDatabase(App.getInstance());//打开数据库
        // Each tag is wrapped in % for a substring match on tags, and any one match is enough; an
        // empty tag becomes %% and matches every non-null tags value, while a null tag becomes the
        // literal %null%.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from staticmodel where type2=? and (tags like ? or tags like ? or tags like ? or tags like ?)", new String[]{"动漫", '%'+ tag1 +'%', '%'+ tag2+'%', '%'+ tag3 +'%', '%'+ tag4 +'%'});
        List<DataModel> model_List = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DataModel all_model = new DataModel();
                String ti = cursor.getString(cursor.getColumnIndex("title"));
                String co = cursor.getString(cursor.getColumnIndex("bigpicture"));
                String im = cursor.getString(cursor.getColumnIndex("smallpicture"));
                all_model.title = ti;
                all_model.content = co;
                all_model.img = im;
                model_List.add(all_model);

            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return model_List;
    }


    /**
     * Opens the copy if present; otherwise copies the asset and calls itself once more, which then
     * takes the exists branch. Returns null if the copy fails.
     */
    public SQLiteDatabase openDatabase(Context context) {
        String pathStr = context.getDatabasePath("data.db").getParent();//存放数据库的路径
        String pathfile = pathStr + "/data.db";
        File file = new File(pathfile);
        if (file.exists()) {
            Log.i("test", "存在数据库");
            return SQLiteDatabase.openOrCreateDatabase(file, null);//打开或创建数据库
        } else {
            File fdir1 = new File(pathStr);
            Log.i("test", "pathStr=" + fdir1);
            // mkdir creates only the last directory level; its result is logged but the copy is
            // tried either way.
            boolean fg = fdir1.mkdir();
            Log.i("test", fg ? "创建成功" : "创建失败");
        }

        try (InputStream inputStream = context.getAssets().open("data.db");//数据库存放在asset 目录下，以字节流的方式读出
             FileOutputStream fos = new FileOutputStream(file)) {
            Log.i("test", "" + inputStream);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) > 0) {//直接将读出的字节流写进新建的数据库文件中
                fos.write(buffer, 0, count);
            }

            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file makes the next call copy again instead of opening a
            // truncated database.
            file.delete();
            return null;
        }

        return openDatabase(context);
    }
}

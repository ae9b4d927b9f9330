/*
 * Collects image paths from the public DCIM and Pictures folders into one list, searching
 * subfolders too, and shows them in a three-column grid. Tapping a cell returns that path to the
 * caller. The list is filled once in onCreate before the adapter is attached, and both the adapter
 * and the click listener look it up by grid position.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's photos (its DCIM and Pictures folders) as a grid; a tap answers RESULT_OK with the
 * photo's path in the "result" extra.
 */
public class PhotoGalleryActivity extends Activity {
    /**
     * Filled in folder order, DCIM first and then Pictures; grid position N maps to element N.
     */
    private final ArrayList<String> mPhotos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(PhotoGalleryActivity.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 keeps every eighth pixel on each side, so a 4000x3000 photo
                // decodes to 500x375, one sixty-fourth of the pixels.
                options.inSampleSize = 8;
                // decodeFile returns null for a file it cannot read, which leaves the cell with no
                // image.
                imageView.setImageBitmap(BitmapFactory.decodeFile(mPhotos.get(position), options));
                imageView.setAdjustViewBounds(true);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("result", mPhotos.get(position)));
                finish();
            }
        });
        setContentView(grid);
    }

    private void addPhotos(File dir) {
        // listFiles returns null when the folder is missing or cannot be read, so that folder adds
        // nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension test case-insensitive, so IMG.JPG and photo.Png
            // both match.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Recurses into every subfolder, so nested albums are included; the depth is
                // limited only by the folder tree.
                addPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mPhotos.add(file.getPath());
            }
        }
    }
}

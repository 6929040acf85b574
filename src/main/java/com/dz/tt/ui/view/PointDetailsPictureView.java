/*
 * Builds a square tile from point_details_picture_items holding a picture and a delete icon. The
 * caller supplies the bitmap and the click, long-click and delete handlers. Each tile carries an
 * integer position that the caller sets and reads back to tell tiles apart.
 */
package com.dz.tt.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;

public class PointDetailsPictureView extends RelativeLayout{

    private RelativeLayout mRelativeLayout;
    private ImageView ivPointDetailsPicture;
    private ImageView ivPictureDelete;
    //标记位置
    private int position;

    private Context mContext;


    public PointDetailsPictureView(Context context,int position) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.point_details_picture_items, this);
        this.position = position;
        mContext = context;

        mRelativeLayout = (RelativeLayout) findViewById(R.id.point_details_picture_items_layout);
        float screenWidth = DianzhuangApplication.getScreenWidth();
        // Scales a 160-pixel size from a 720-wide reference to the screen width: a width of 720
        // gives 160, 1080 gives 240, and 480 gives 106 after truncation.
        int w = (int)(160 * (screenWidth / 720));
        RelativeLayout.LayoutParams param = new LayoutParams(w, w);
        mRelativeLayout.setLayoutParams(param);

        ivPointDetailsPicture = (ImageView) findViewById(R.id.point_details_picture_items_picture);

        ivPictureDelete = (ImageView) findViewById(R.id.point_details_picture_items_delete);
    }

    public void setImageOnLongClickListener(OnLongClickListener listener){
        ivPointDetailsPicture.setOnLongClickListener(listener);
    }

    public void setImageOnClickListener(OnClickListener listener){
        ivPointDetailsPicture.setOnClickListener(listener);
    }

    public void setImageDeleteOnClickListener(OnClickListener listener){
        ivPictureDelete.setOnClickListener(listener);
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setDeleteViewVisible(int visible){
        ivPictureDelete.setVisibility(visible);
    }

    public void setPointDetailsPictureBmp(Bitmap bitmap){
        ivPointDetailsPicture.setImageBitmap(bitmap);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }
}

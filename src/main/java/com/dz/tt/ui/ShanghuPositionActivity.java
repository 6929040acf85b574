package com.dz.tt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dz.tt.R;

/**
 * A store's position: the position screen (extras lat, lng, address, isShowPos) under the store's title.
 */
public class ShanghuPositionActivity extends PositionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set after super.onCreate, because the layout only exists after it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.position_title)).setText(R.string.shanghu_position_title);
    }
}

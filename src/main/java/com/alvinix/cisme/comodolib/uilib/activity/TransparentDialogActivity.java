/*
 * Shows the rate_page layout as a small prompt asking the user to rate the package named in the
 * launching intent. The left button only closes the screen. The right button and the star row both
 * pass the stored package name to ShareUtil.rateTheApp and then close the screen.
 */
package com.alvinix.cisme.comodolib.uilib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.util.ShareUtil;

public class TransparentDialogActivity extends Activity {
    private String packageName;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listeners below pass this field as the Context for rateTheApp.
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Read once, from the extra named packageName; if that extra is absent, packageName
            // stays null and that null is what rateTheApp receives on a tap.
            packageName = bundle.getString("packageName");
        }
        setContentView(R.layout.rate_page);

        Button leftButton = (Button) this.findViewById(R.id.left_Button);
        Button rightButton = (Button) this.findViewById(R.id.right_Button);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.star_layoutt);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.rateTheApp(mContext, packageName);
                finish();
            }
        });
        // A tap anywhere on the star row does the same as the right button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.rateTheApp(mContext, packageName);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, so there is nothing for onOptionsItemSelected to handle beyond the
        // default.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}

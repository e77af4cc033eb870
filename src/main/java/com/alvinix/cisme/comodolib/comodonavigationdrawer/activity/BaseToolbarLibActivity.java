/*
 * Wraps every content view with an inflated toolbar that holds a switch, and installs that toolbar
 * as the support action bar. Toolbar taps and switch changes go to the subclass through
 * onToolbarItemClicked. Both setContentView overloads put the toolbar in as the root's first
 * child, so the root must be a ViewGroup. Methods that use toolbar need setContentView to have
 * run. replaceFragment reuses a fragment that is already on the back stack, matched by class name.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.activity;

import android.app.ActivityManager;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.util.ColorUtil;

public abstract class BaseToolbarLibActivity extends AppCompatActivity implements View.OnClickListener {

	protected CharSequence mTitle;

    public Toolbar toolbar;

	@Override
	public void onClick(View v) {
        // The switch has its own checked-change listener that already reports it. Without this
        // check one switch tap would be reported twice.
        if (v.getId()!=R.id.switch_toolbar)
            onToolbarItemClicked(v);
	}



    protected void addToolbar(ViewGroup parentView)
    {
        LayoutInflater inflater = LayoutInflater.from(this);

        View rootView;
        // One specific application package gets the light toolbar layout; every other package gets
        // the dark one.
        if ("com.alvinix.mobile.comodoantitheft".equals(getApplicationInfo().packageName)) {
            rootView = inflater.inflate(R.layout.toolbar_light, null);
        } else {
            rootView = inflater.inflate(R.layout.toolbar_dark, null);
        }

        //Add the toolbar into the root view
        toolbar = (Toolbar) rootView.findViewById(R.id.my_toolbar);

        // Both layouts must contain switch_toolbar, or the calls below throw.
        SwitchCompat switchCompat = (SwitchCompat) toolbar.findViewById(R.id.switch_toolbar);
        switchCompat.setOnClickListener(this);
        switchCompat.setOnCheckedChangeListener(onCheckedChangeListener);

        // Index 0 puts the toolbar ahead of the layout's own views.
        parentView.addView(rootView,0);
        // After this, getSupportActionBar returns this toolbar's bar, which the next line needs.
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected SwitchCompat getToolbarSwitch() {
        return (SwitchCompat) toolbar.findViewById(R.id.switch_toolbar);
    }

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On API 16 devices whose brand or maker is LGE, the menu key-down is consumed here; the
		// matching key-up below opens the options menu itself.
		if (keyCode == KeyEvent.KEYCODE_MENU 
				&& Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
				&& ("LGE".equalsIgnoreCase(Build.BRAND) || "LGE".equalsIgnoreCase(Build.MANUFACTURER))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
				&& ("LGE".equalsIgnoreCase(Build.BRAND) || "LGE".equalsIgnoreCase(Build.MANUFACTURER))) {
			openOptionsMenu();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Calls the framework back handling directly, so overrides such as the drawer
            // activity's onBackPressed are skipped for the home button.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        // The subclass hook runs on every resume, after the framework resume.
        updateToolbarToolsOnResume();
	}

    /**
     * update logo,switch status,or refresh button. You can add more actions for orther items when activity resumed.
     */
    public abstract void updateToolbarToolsOnResume();

    /** Forwards check changes of the toolbar switch to onToolbarItemClicked. **/
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onToolbarItemClicked(buttonView);
        }
    };

	public abstract void onToolbarItemClicked(View v);

    public void replaceFragment(Fragment fragment, int resourceId) {

        // The class name doubles as the back-stack entry name, so one entry exists per fragment
        // class.
        String backStateName =  fragment.getClass().getName();

        // If an entry with this name exists, everything above it is popped and true comes back, so
        // the passed instance is dropped. Only when nothing matches is it committed into
        // content_frame.
        if (!getFragmentManager().popBackStackImmediate (backStateName, 0)) {
            // fragment not in back stack, create it.
            getFragmentManager().beginTransaction().
                    replace(R.id.content_frame, fragment).addToBackStack(backStateName).commit();
        }

        // The title is updated in both cases.
        setTitle(getString(resourceId));
    }

	@Override
	public void setContentView(int layoutResID) {
        // Inflated with no parent, then handed to the framework, and then given the toolbar. The
        // layout's root must be a ViewGroup or the cast fails.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        super.setContentView(rootView);
        addToolbar(rootView);
	}

     @Override
	public void setContentView(View view) {
		super.setContentView(view);
        // Throws ClassCastException if view is not a ViewGroup.
        addToolbar((ViewGroup) view);
	}

    public void setSwitchVisibility(boolean visible){
        // Before setContentView has added the toolbar, this does nothing.
        if (toolbar!=null)
        toolbar.findViewById(R.id.switch_toolbar).setVisibility(visible? View.VISIBLE :View.GONE);
    }

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// mTitle is kept even with no action bar yet, so the drawer's close callback can restore
		// it later.
		mTitle = title;
        if (getSupportActionBar()!=null)
		getSupportActionBar().setTitle(mTitle);
	}

    /** Set Toolbar BG and Status BG colours
     * @param bgResource toolbar background colour resource
     * @param statusBarResource status bar background colour resource
     * **/
    public void setToolbarBgcolors(int bgResource, int statusBarResource){
        // From API 21 the status bar colour and the recents-screen colour are set too; older
        // versions only change the toolbar.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(statusBarResource));

            // Description of a task, an instance of which you can add to your recent tasks list
            setTaskDescription(new ActivityManager.TaskDescription(null, null, ColorUtil.getOpaqueSystemStatusColor(bgResource)));
        }
        // Only the white background gets black title text; every other colour gets white text.
        if (bgResource==R.color.white)
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        else
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // No null check on toolbar here, so this needs setContentView to have run first.
        toolbar.setBackgroundResource(bgResource);
    }

    protected void setToolbarLogo(int resourceId){
        toolbar.setLogo(resourceId);
    }

}

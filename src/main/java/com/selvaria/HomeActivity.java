/*
 * Hosts the app's main screen, where a side drawer and a four-tab bottom bar both swap fragments
 * into one content frame through loadFragment. loadFragment also repaints the bar's icons and
 * labels to mark the active tab, and sets LOGIN or LOGOUT from the shared LexConstants.IS_LOGGEDIN
 * flag. onBackPressed picks a parent screen from the current fragment's type rather than relying
 * only on the back stack. Logging out goes through a confirmation dialog and then the
 * ClearRegdToken background task, which clears the token on the server and resets the login state.
 * A broadcast receiver, replaced on every resume, toasts new-notification broadcasts while the
 * user is logged in.
 */
package com.selvaria;

import adapter.CustomDrawerAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.prechat.ChatListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import utils.DrawerItem;
import utils.KeyboardUtils;
import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * Acts as the click listener for the four bottom-bar tabs and as the chat SDK's ChatListener,
 * whose callbacks only show toasts.
 */
public class HomeActivity extends FragmentActivity implements
		View.OnClickListener,ChatListener {

	CustomDrawerAdapter adapter;
	int test = 0;
	/**
	 * Built anew in each onResume; the previous instance is unregistered first, so at most one of
	 * these is registered at a time.
	 */
	BroadcastReceiver myReceiver;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	Fragment fragment;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	Context context;

	/**
	 * Each bottom-bar tab has a layout, a label and an icon; loadFragment recolors all of them on
	 * every navigation.
	 */
	LinearLayout llLogin,llExplore,llAbout,llHome;
	TextView tv_home,tv_explore,tv_abt,tv_user,topbar_title;
	ImageView img_explore,img_home,img_user,img_abt;
	/**
	 * Built once in onCreate and reused by every registration in onResume, so the receiver only
	 * sees this one custom action.
	 */
	IntentFilter intentFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The order of these items defines the drawer positions that DrawerItemClickListener
		// switches on (0 is PROFILE through 7 is HELP DESK), so reordering or inserting an item
		// means updating that switch too.
		dataList = new ArrayList<DrawerItem>();
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		dataList.add(new DrawerItem("PROFILE",R.drawable.nav_profile));
		dataList.add(new DrawerItem("MY COURSES", R.drawable.nav_my_courses));
		dataList.add(new DrawerItem("CAREER DIRECTORY",R.drawable.college));
		dataList.add(new DrawerItem("NOTIFICATIONS",R.drawable.nav_notifications));
		dataList.add(new DrawerItem("TIPS TO EXAM",R.drawable.tipsicon));
		dataList.add(new DrawerItem("MY RESUME", R.drawable.resume));
		dataList.add(new DrawerItem("MY MESSAGES", R.drawable.message48));
		dataList.add(new DrawerItem("HELP DESK",R.drawable.nav_help_desk));

		context = this;
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList);
		 // Prepare the Intent filter
		intentFilter = new IntentFilter(
				"com.selvaria.yougotnew");

		mDrawerList.setAdapter(adapter);
		// A locked-closed drawer cannot be swiped open, so logged-out users cannot reach the
		// drawer screens; ClearRegdToken locks it again after logout.
		if (LexConstants.IS_LOGGEDIN) {
			enableDrawer();
		} else {
			disableDrawer();
		}
		mDrawerList
				.setOnItemClickListener(new DrawerItemClickListener());
		if(fragment instanceof LessonExamFragment){
			findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
		}

		// Both drawer callbacks invalidate the options menu so it is rebuilt for the new drawer
		// state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View view) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		if (savedInstanceState == null) {
			selectItem(0);
		}

		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		llExplore = (LinearLayout) findViewById(R.id.ll_explore);
		llHome=(LinearLayout)findViewById(R.id.ll_home);
		llAbout=(LinearLayout)findViewById(R.id.ll_about);

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_explore=(TextView)findViewById(R.id.tv_explore);
		tv_abt=(TextView)findViewById(R.id.tv_abt);
		tv_user=(TextView)findViewById(R.id.tv_user);

		img_home = (ImageView) findViewById(R.id.img_home);
		img_explore = (ImageView) findViewById(R.id.img_explore);
		img_abt=(ImageView)findViewById(R.id.img_bt);
		img_user=(ImageView)findViewById(R.id.img_user);
		
		topbar_title = (TextView) findViewById(R.id.topbar_title);

		
		llLogin.setOnClickListener(this);
		llExplore.setOnClickListener(this);
		llHome.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		// Initial bar state highlights the home tab (blue icon, green label), matching the
		// HomeFragment added just below.
		img_explore.setImageResource(R.drawable.ic_explore_white_48dp);
		img_home.setImageResource(R.drawable.ic_home_blue_48dp);
		img_user.setImageResource(R.drawable.ic_lock_open_white_48dp);
		img_abt.setImageResource(R.drawable.ic_info_white_48dp);
		tv_home.setTextColor(getResources().getColor(R.color.custombuttongreen));
		
		// After a recreation the FragmentManager has already restored the previous fragment, so a
		// HomeFragment is added only on a fresh launch; unlike loadFragment, this add is not put
		// on the back stack.
		fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
        	HomeFragment homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, homeFragment).commit();
        }
        // Shows LOGOUT with an open lock when logged in, otherwise LOGIN with a grey outlined
        // lock.
        if(LexConstants.IS_LOGGEDIN){
     	   tv_user.setText("LOGOUT");
     	   img_user.setImageResource(R.drawable.ic_lock_open_white_48dp);
        }else{
     	   tv_user.setText("LOGIN");
     	   img_user.setImageResource(R.drawable.ic_lock_outline_grey_48dp);
        }
        
        
        // When the activity is started with the boolean extra "notifier" set to true,
        // NotificationFragment is loaded over the home screen through loadFragment, so it lands on
        // the back stack and gets the bar repaint.
        if(getIntent().getExtras() != null){
	      	   if(getIntent().getExtras().getBoolean("notifier")){
	      		   NotificationFragment notificationFragment = new NotificationFragment();
	      		   loadFragment(notificationFragment);
	      	   }
        }

        // With SOFT_INPUT_ADJUST_RESIZE the window shrinks for the keyboard, so the bottom bar is
        // hidden while the keyboard is visible and restored when it closes.
        KeyboardUtils.addKeyboardToggleListener(HomeActivity.this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible)
            {
                if(isVisible){
                	 disableBottomBar();
                } else {
                	 enableBottomBar();
                }
            }
        });

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered by the most recent onResume; onPause leaves it
		// registered.
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Drop the receiver registered by the previous resume
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		// IS_LOGGEDIN is read when each broadcast arrives, so broadcasts received while logged out
		// are dropped without any toast.
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				/*
				 * The intent filter should already have filtered action, so If
				 * check of action is redundant! but I just added it to be more
				 * specific here
				 * 
				 */
				if (LexConstants.IS_LOGGEDIN) {
					if (intent.getAction().equalsIgnoreCase(
							"com.selvaria.yougotnew")) {
						Toast.makeText(HomeActivity.this, "You have one new notification",
								Toast.LENGTH_SHORT).show();
						Log.d("Push Notification", "received");
					}
				}
			}

		};
		// Stays registered until the next onResume or onDestroy, including while the activity is
		// paused.
		registerReceiver(myReceiver, intentFilter);
	}
	
	/**
	 * INVISIBLE keeps the divider's space in the layout, whereas GONE would collapse it.
	 */
	public void showBottomBarDivider(Boolean stat){
		if(stat){
			findViewById(R.id.divider).setVisibility(View.VISIBLE) ;
		}else{
			findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * LOCK_MODE_LOCKED_CLOSED closes the drawer and ignores swipe gestures until enableDrawer
	 * unlocks it.
	 */
	public void disableDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	// method to enable drawer swipe
	public void enableDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	// method to open drawer
	public void openDrawer() {
		mDrawerLayout.openDrawer(mDrawerList);
	}

	/**
	 * ResultDetailedFragment is added over the current fragment, which stays underneath, while
	 * every other fragment replaces the frame's content. Every call is pushed onto the back stack,
	 * so navigating Home, then Explore, then back (which loads a fresh HomeFragment) leaves three
	 * entries rather than popping one.
	 */
	public void loadFragment(Fragment fragmentToLoad) {
		Log.d("Fragment Loading", "working");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if(fragmentToLoad instanceof ResultDetailedFragment ){
			fragmentTransaction.add(R.id.content_frame, fragmentToLoad);
		}else
		fragmentTransaction.replace(R.id.content_frame, fragmentToLoad);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
		   // Sets the user label and icon from the login flag before the branches below. A
		   // fragment type matched by none of them, such as ProfileFragment, keeps the previous
		   // tab colors and gets only this update.
		   if(LexConstants.IS_LOGGEDIN){
			   tv_user.setText("LOGOUT");
			   img_user.setImageResource(R.drawable.ic_lock_open_white_48dp);
		   }else{
			   tv_user.setText("LOGIN");
			   img_user.setImageResource(R.drawable.ic_lock_outline_grey_48dp);
		   }
		   
		 // Authentication screens highlight the user tab: a blue open lock when logged in,
		 // otherwise a green outlined lock, with the user label green and the others grey.
		 if(fragmentToLoad!=null && (fragmentToLoad instanceof LoginFragment || fragmentToLoad instanceof RegisterFragment 
       		  || fragmentToLoad instanceof ForgotPasswordFragment || fragmentToLoad instanceof OtpFragment)){
			   	img_explore.setImageResource(R.drawable.ic_explore_white_48dp);
				img_home.setImageResource(R.drawable.ic_home_white_48dp);
				
				if(LexConstants.IS_LOGGEDIN){
				img_user.setImageResource(R.drawable.ic_lock_open_blue_48dp);
			  }else{
			   img_user.setImageResource(R.drawable.ic_lock_outline_green_48dp);
			  }
			   img_abt.setImageResource(R.drawable.ic_info_white_48dp);
			   tv_explore.setTextColor(getResources().getColor(R.color.custombuttongray));
			   tv_home.setTextColor(getResources().getColor(R.color.custombuttongray));
			   tv_abt.setTextColor(getResources().getColor(R.color.custombuttongray));
			   tv_user.setTextColor(getResources().getColor(R.color.custombuttongreen));
			   
       }else if(fragmentToLoad!=null && (fragmentToLoad instanceof MlearningFragment)){
       	   img_explore.setImageResource(R.drawable.ic_explore_blue_48dp);
       	   img_home.setImageResource(R.drawable.ic_home_white_48dp);
		   img_abt.setImageResource(R.drawable.ic_info_white_48dp);
       	   tv_explore.setTextColor(getResources().getColor(R.color.custombuttongreen));
		   tv_home.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_abt.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_user.setTextColor(getResources().getColor(R.color.custombuttongray));
		   
       }else if(fragmentToLoad!=null && (fragmentToLoad instanceof HomeFragment
               || fragmentToLoad instanceof QuestionFragment || fragmentToLoad instanceof ResultFragment ||
               fragmentToLoad instanceof ResultDetailedFragment ||fragmentToLoad instanceof OtpFragment)){
       	   img_explore.setImageResource(R.drawable.ic_explore_white_48dp);
       	   img_home.setImageResource(R.drawable.ic_home_blue_48dp);
       	   if(LexConstants.IS_LOGGEDIN){
				img_user.setImageResource(R.drawable.ic_lock_open_white_48dp);
				tv_user.setText("LOGOUT");
			  }else{
			   img_user.setImageResource(R.drawable.ic_lock_outline_grey_48dp);
			   tv_user.setText("LOGIN");
			  }
		   img_abt.setImageResource(R.drawable.ic_info_white_48dp);
		   
       	   tv_explore.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_home.setTextColor(getResources().getColor(R.color.custombuttongreen));
		   tv_abt.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_user.setTextColor(getResources().getColor(R.color.custombuttongray));
		    
       }else if(fragmentToLoad!=null && (fragmentToLoad instanceof AboutFragment)){
       	   
		   img_explore.setImageResource(R.drawable.ic_explore_white_48dp);
       	   img_home.setImageResource(R.drawable.ic_home_white_48dp);
       	   if(LexConstants.IS_LOGGEDIN){
				img_user.setImageResource(R.drawable.ic_lock_open_white_48dp);
				tv_user.setText("LOGOUT");
			   }else{
			   img_user.setImageResource(R.drawable.ic_lock_outline_grey_48dp);
			   tv_user.setText("LOGIN");
			   }
		   img_abt.setImageResource(R.drawable.ic_info_blue_48dp);
		   
       	   tv_explore.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_home.setTextColor(getResources().getColor(R.color.custombuttongray));
		   tv_abt.setTextColor(getResources().getColor(R.color.custombuttongreen));
		   tv_user.setTextColor(getResources().getColor(R.color.custombuttongray));
		   
       }
		 
		 if(fragmentToLoad!=null && fragmentToLoad instanceof LoginFragment){
		 }
	}

	@Override
	public void onClick(View v) {
		// Any bottom-bar tap clears this shared flag, as do backing out of ResultFragment and
		// logout.
		LexConstants.resultDialogDisplayed = false;
		switch (v.getId()) {

		case R.id.ll_home:
			mDrawerLayout.closeDrawers();
			final HomeFragment homeFragment=new HomeFragment();
			loadFragment(homeFragment);
			break;
		case R.id.ll_explore:
			mDrawerLayout.closeDrawers();
			final MlearningFragment exploreFragment=new MlearningFragment();
			loadFragment(exploreFragment);
			break;
		case R.id.ll_about:
			mDrawerLayout.closeDrawers();
			final AboutFragment abt=new AboutFragment();
			loadFragment(abt);
			break;
		// When logged in, the tap only asks for confirmation, and the actual logout runs from the
		// dialog's OK button; otherwise it opens the login screen.
		case R.id.ll_login:
			mDrawerLayout.closeDrawers();
			if(LexConstants.IS_LOGGEDIN){
			    showAlertDialog("Are you sure you want to logout?", "Logout");
			}
			else{
	        	final LoginFragment loginFragment= new LoginFragment();
	        	loadFragment(loginFragment);
	        }
			break;
		default:
			break;
		}
	}
	
	
	 /**
	  * Builds the confirmation dialog from altd_common and stores it in alerDialog, which both
	  * button listeners read when clicked. The dialog is not cancelable, so only its buttons close
	  * it. OK runs ClearRegdToken only while the dialog is still showing, so a quick second tap
	  * finds it dismissed and does not start a second task.
	  */
	 public void showAlertDialog(String message,String title) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.altd_common, null);
			getTextView(dialogView, R.id.alrtcom_message).setText(message);
			getTextView(dialogView, R.id.altcom_title).setText(title);
			TextView logoutConfirm = getTextView(dialogView, R.id.alrtcom_ok);
			logoutConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("Clear response", "firebase response....");
					if (alerDialog != null && alerDialog.isShowing()) {
						alerDialog.cancel();
						new ClearRegdToken().execute();
					}
				}
			});
			TextView cancel = getTextView(dialogView, R.id.alrtcom_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alerDialog != null && alerDialog.isShowing()) {
						alerDialog.cancel();
					}

				}
			});
			// Assigned after the listeners are attached; that order works because they read the
			// field only when a button is clicked.
			alerDialog = new Dialog(this);
			alerDialog.setContentView(dialogView);
			alerDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			alerDialog.setCancelable(false);
			alerDialog.show();
		}

		/**
		 * Finds the view with the given id inside v and casts it to TextView.
		 */
		public TextView getTextView(View v, int id) {
			return ((TextView) v.findViewById(id));
		}
	
	@Override
	public void onBackPressed() {
		Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.content_frame);

		// An open drawer absorbs the back press: it is closed and no navigation happens.
		if (mDrawerLayout.isDrawerOpen(Gravity.START| Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		}else{
			// Most screens go back by loading a fresh parent fragment through loadFragment, which
			// pushes a new back-stack entry instead of popping one.
			if (fragment != null && (fragment instanceof LoginFragment)) {
				final HomeFragment homeFragment = new HomeFragment();
				loadFragment(homeFragment);
			}else if (fragment != null && (fragment instanceof MlearningFragment)) {
				final HomeFragment homeFragment = new HomeFragment();
				loadFragment(homeFragment);
			}else if (fragment != null && (fragment instanceof ResultFragment)) {
				LexConstants.resultDialogDisplayed = false;
				final HomeFragment homeFragment = new HomeFragment();
				loadFragment(homeFragment);
			}else if (fragment != null && (fragment instanceof AboutFragment)) {
				final HomeFragment homeFragment = new HomeFragment();
				loadFragment(homeFragment);
			}else if (fragment != null && (fragment instanceof OtpFragment)) {
				final LoginFragment loginFragment = new LoginFragment();
				loadFragment(loginFragment);
			}else if (fragment != null && (fragment instanceof AllCourses)) {
				HomeFragment hf = new HomeFragment();
				loadFragment(hf);
			}else if (fragment != null && (fragment instanceof ZopimChatFrag)){
				showBottomBarDivider(false);
				loadFragment(new HomeFragment());
			}else if (fragment != null && (fragment instanceof PayForCmtFragment)){
				showBottomBarDivider(false);
				loadFragment(new TestCategoriesFragment());
			}else if (fragment != null && (fragment instanceof QuestionFragment || fragment instanceof PersonalityTestFragment ||
											fragment instanceof InterestTestFragment)){
				loadFragment(new TestCategoriesFragment());
			}else if (fragment != null && (fragment instanceof TestCategoriesFragment)){
				loadFragment(new HomeFragment());
			}else if (fragment != null && (fragment instanceof TestAttemptReview)){
				loadFragment(new MyCourses());
			}else if (fragment != null && (fragment instanceof HomeFragment)) {
				finish();
			}else if (fragment instanceof PdfFresherFragment){
				if(((PdfFresherFragment)fragment).dateIsShowing){
					((PdfFresherFragment)fragment).goBack();	
				}else{
					if(((PdfFresherFragment)fragment).detViewId == 0){
						loadFragment(new ResumeCategoriesFragment());
					}else{
						((PdfFresherFragment)fragment).goBack();
					}	
				}
			}else if (fragment instanceof PdfExperiencedFragment){
				if(((PdfExperiencedFragment)fragment).dateIsShowing){
					((PdfExperiencedFragment)fragment).goBack();	
				}else{
					if(((PdfExperiencedFragment)fragment).detViewId == 0){
						loadFragment(new ResumeCategoriesFragment());
					}else{
						((PdfExperiencedFragment)fragment).goBack();
					}	
				}
			}else if (fragment instanceof PdfInternationalFragment){
				if(((PdfInternationalFragment)fragment).dateIsShowing){
					((PdfInternationalFragment)fragment).goBack();	
				}else{
					if(((PdfInternationalFragment)fragment).detViewId == 0){
						loadFragment(new ResumeCategoriesFragment());
					}else{
						((PdfInternationalFragment)fragment).goBack();
					}	
				}
			}else if (fragment != null && (fragment instanceof ResumeCategoriesFragment)){
				loadFragment(new HomeFragment());
			}else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Positions match the dataList order built in onCreate; the drawer is closed after every
	 * click, including positions outside 0 to 7.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				ProfileFragment profileFragment = new ProfileFragment();
				loadFragment(profileFragment);
				break;
			case 1:
				MyCourses myCourses = new MyCourses();
				loadFragment(myCourses);
				break;
			case 2:
				CollegeFragment collegeFragment = new CollegeFragment();
				loadFragment(collegeFragment);
				break;
			case 3:
				NotificationDisplayFragment notificationFragment = new NotificationDisplayFragment();
				loadFragment(notificationFragment);
				break;
			case 4:
				loadFragment(new TipsToExam());
				break;
			// Opening resumes also requests storage write permission on API 23 and above, with
			// request code 104, which onRequestPermissionsResult answers with a toast.
			case 5:
				loadFragment(new ResumeCategoriesFragment());
				checkPermissionForMemory();
				break;
			case 6:
				MentorListFragment mentorListFragment = new MentorListFragment();
				loadFragment(mentorListFragment);
				break;
			case 7:
				// The help desk opens the chat fragment with the argument fromDrawer set to 1.
				Bundle bundle = new Bundle();
		        bundle.putInt("fromDrawer", 1);
		        final ZopimChatFrag zpc = new ZopimChatFrag();
		        // pass bundle to your fragment
		        zpc.setArguments(bundle);
		        loadFragment(zpc);

				break;
			default:
				break;
			}

			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
	/**
	 * Drawer entries shown by the adapter; filled in onCreate.
	 */
	List<DrawerItem> dataList;

	
	
	public void selectItem(int position) {
		Bundle args = new Bundle();

		switch (position) {
		case 0:
			Fragment homeFragment = new Fragment();
			break;
		default:
			break;
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title in mTitle and pushes it to the platform action bar.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns whatever the toggle reports, so any menu item the toggle does not handle yields
		// false.
		return mDrawerToggle.onOptionsItemSelected(item);
	}
	
	/**
	 * Forwards activity results only when a PaymentFragment is the current content; other
	 * fragments do not get them through this method.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnActivity Result", "Working");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof PaymentFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Shared with ClearRegdToken's background thread, which opens the connection and reads the
	 * stream through these fields.
	 */
	private HttpsURLConnection urlconn;
	InputStream inputStream = null;
	String TAG = "HomeActivity";

	/**
	 * Sends a GET to LexConstants.TOKEN_CLEAR with the stored user token appended. Only on HTTP
	 * 200 does it read the body, delete the Firebase instance ID and remove the stored USER_TOKEN.
	 * Exceptions in either block are swallowed, leaving the response empty. onPostExecute logs the
	 * user out locally whatever the server returned.
	 */
	public class ClearRegdToken extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built with the application context and not shown here; onPostExecute dismisses it
			// only if it is showing.
			pDialog = new LexCustomProgressDialog(getApplicationContext());
			if (pDialog != null && !pDialog.isShowing()) {
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = "";
			try {
				URL url = new URL(LexConstants.TOKEN_CLEAR + Utils.getValueFromSharedPreference(HomeActivity.this, LexConstants.USER_TOKEN));
				Log.d("URL", " "+ url.toString());
				Log.d("Token", Utils.getValueFromSharedPreference(HomeActivity.this, LexConstants.USER_TOKEN));
				urlconn = (HttpsURLConnection) url.openConnection();
				// Read timeout 20 seconds, connect timeout 25 seconds.
				urlconn.setReadTimeout(20000);
				urlconn.setConnectTimeout(25000);
				urlconn.setRequestMethod(LexConstants.METHOD_GET);
				urlconn.setDoInput(true);
				urlconn.setDoOutput(false);
				urlconn.connect();


			} catch (Exception e) {
			}
			try {
				// HttpURLConnection ignores connect() on an already open connection;
				// getResponseCode sends the request if it has not been sent yet.
				urlconn.connect();
				int code = urlconn.getResponseCode();

				if (code == HttpsURLConnection.HTTP_OK) {

					inputStream = new BufferedInputStream(urlconn.getInputStream());
					response = convertInputStreamToString(inputStream);
					Log.d("Old Token", "" + FirebaseInstanceId.getInstance().getToken());

					// deleteInstanceId blocks, so it runs here in doInBackground rather than on
					// the main thread.
					FirebaseInstanceId.getInstance().deleteInstanceId();

					Log.d("After deletion", "" + FirebaseInstanceId.getInstance().getToken());
					// The stored token is removed only on HTTP 200; a failure or another status
					// keeps it even though the app still logs out below.
					Utils.removesharedPreferenceKey(HomeActivity.this, LexConstants.USER_TOKEN);
				}
			} catch (Exception e) {
			}
			Log.d("Service handler", response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "Firebase Login response=" + result);
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			// Runs on the main thread after the request: it resets both shared flags, shows the
			// login screen through loadFragment and relocks the drawer.
			LexConstants.IS_LOGGEDIN = false;
			LexConstants.resultDialogDisplayed = false;
			final LoginFragment loginFragment= new LoginFragment();
        	loadFragment(loginFragment);
			disableDrawer();
		}

		/**
		 * Joins lines without their separators, so a body of "a\nb" becomes "ab". It reads with
		 * the platform default charset and closes the stream when done.
		 */
		private String convertInputStreamToString(InputStream inputStream)
				throws IOException {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			while ((line = bufferedReader.readLine()) != null)
				result += line;

			inputStream.close();
			return result;
		}

	}

	LexCustomProgressDialog pDialog;

	/**
	 * alerDialog holds the most recent confirmation dialog. GONE, unlike INVISIBLE, lets the
	 * content expand into the bar's space.
	 */
	Dialog alerDialog;public void disableBottomBar(){
        findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
    }

    public void enableBottomBar(){
        findViewById(R.id.ll_bottom_bar).setVisibility(View.VISIBLE);
    }

    @Override // ChatListener
    public void onChatInitialized() {
    }

    @Override // ChatListener
    public void onChatLoaded(Chat chat) {

        Toast.makeText(this, "Chat has Loaded", Toast.LENGTH_SHORT).show();

    }

    @Override // ChatListener
    public void onChatEnded() {
        Toast.makeText(this, "Chat has ended", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runtime permissions exist only from API 23; on older versions the permission is granted at
     * install, so nothing is requested.
     */
    public void checkPermissionForMemory(){
        // Marshmallow permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkDiskWritePermission(HomeActivity.this)) {
                ActivityCompat.requestPermissions(HomeActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        104);
            }
        }
    }

    //below 2 methods: 1 to check if permission is granted and 2 to display if permission is granted or not
    public static boolean checkDiskWritePermission(Context context) {
        // Static, so it can be called with any Context, not only this activity.
        int writePermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (writePermission == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 104: {
                // grantResults is empty when the request is interrupted, so the length check sends
                // that case to the "please grant" toast.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(HomeActivity.this, "Permission granted. Now you can download Resume", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(HomeActivity.this, "Please grant permission to download Resume", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: break;
        }
    }


}

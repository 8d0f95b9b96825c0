/*
 * Hosts the app's main menu in a side drawer and routes its rows to screens, fragments or social
 * logins. refreshMenu rebuilds the rows from whether a user id is stored, and showFragment turns a
 * position into an action whose meaning differs between the logged-in and logged-out states. A
 * Twitter login returns through onActivityResult and ends in push registration or a direct server
 * login; a Facebook login opens an SDK session handled by a callback. showLoginResult reports an
 * outcome, choosing Twitter or Facebook by the static twitterLoginPending flag, which is shared
 * with the login helpers by all instances.
 */
package com.obrolix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.adapters.DrawerListAdapter;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.fragments.FragmentDateSelector;
import com.zaldeto.vuqio.fragments.FragmentInfo;
import com.zaldeto.vuqio.fragments.FragmentMessages;
import com.zaldeto.vuqio.fragments.FragmentProfile;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;
import com.zaldeto.vuqio.popup.AlertHelper;
import com.zaldeto.vuqio.push.PushRegistrar;
import com.facebook.Session;

public class DrawerMenuActivity extends SherlockFragmentActivity {

	static String logTag = "DrawerMenu";
	
	DrawerLayout drawerLayout;
	ListView drawerList;
	
	/**
	 * Static and replaced on every onCreate, so it holds the helper of the most recently created
	 * instance.
	 */
	protected static AlertHelper alertHelper; 
	private ConnectionChecker connectionChecker;
	
	DrawerListAdapter menuAdapter;
	String[] menuTitles;
	int[] menuIcons;
	
	/**
	 * Shown for every unmatched position in both login states; this and the other fragments are
	 * created once per instance and reused each time their case is chosen.
	 */
	SherlockFragment defaultFragment=new FragmentDateSelector();
	
	/**
	 * True only between starting a Twitter login and reporting its result; while false, any
	 * reported result is treated as Facebook.
	 */
	private static boolean twitterLoginPending;
	/**
	 * Set from TwitterLogin.getInstance when a Twitter login starts or its result arrives; it is
	 * dereferenced only while twitterLoginPending is true.
	 */
	private static TwitterLogin twitterHelper = null;
	
	//Facebook Objects
	static FacebookLogin facebookHelper = null;
	static boolean pendingFlag = false;
	
	Fragment messagesFragment=new FragmentMessages();
		
	Fragment profileFragment = new FragmentProfile();

	public ActionBarDrawerToggle drawerToggle;

	/**
	 * Used for position 5 only while logged out.
	 */
	public FragmentInfo programInfoFragment = new FragmentInfo();

	/**
	 * Either this or finishPending makes the logged-in alarm row finish this activity after
	 * starting the alarm screen.
	 */
	boolean finishOnAlarm = false;

	boolean finishPending = false;

	/**
	 * When true, Back starts MainActivity and finishes this activity, clearing the flag first so
	 * it acts once.
	 */
	boolean returnToMain = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		
		connectionChecker = new ConnectionChecker(this);
		alertHelper = new AlertHelper(this);
		
		// Reset on every creation, so results arriving later count as Facebook unless a Twitter
		// login starts in this instance.
		twitterLoginPending = false;
		Log.d(logTag, "EEEEEEEEEEEEEOOOOOOOO-----DrawerMenu");
		
		//Para poder hacer peticiones de red desde el hilo principal
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		      // Runs only on API levels above Gingerbread; permitAll turns off every thread-policy
		      // check for this thread.
		      StrictMode.ThreadPolicy policy =
		              new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		    
		// Must come after setContentView because it looks up the drawer views; the listener and
		// toggle below use the fields it sets.
		refreshMenu();
	    
		//DRAWER LIST VIEW
		drawerList.setOnItemClickListener(new ItemClickListener(this));
	 
		// Links the action bar home icon to the drawer; it is synced in onPostCreate and told of
		// configuration changes.
		drawerToggle = new DrawerToggle(this, this,
                drawerLayout,R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close);
 
		//Establecer el listener
		drawerLayout.setDrawerListener(drawerToggle);

		Log.i(logTag, "entra en onCreate");
			
		Bundle extras = getIntent().getExtras();
		// A launch carrying pushMessages runs position 2 even on recreation, and that action
		// depends on login state. Otherwise the default fragment is added only on a fresh start,
		// leaving the fragment manager to restore the previous one.
		if(extras!=null && extras.containsKey("pushMessages")) {
			Log.i(logTag, "llamo a messages");
			showFragment(2);
		}
		else if (savedInstanceState == null){
			showFragment(-1);
		}
			
	}
	
	/**
	 * Re-finds the drawer views and rebuilds the adapter on each call, so onResume picks up a
	 * login or logout. Logged in gives three rows: the user name with icon 0, Chats and Alarms.
	 * Logged out gives one entry built from the login layout.
	 */
	public void refreshMenu() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		
		if (!AppConfig.getUserId(getBaseContext()).equals("")){
			Log.i(logTag,"Menu no log aout");
			menuTitles = new String[]{AppConfig.getUserName(getBaseContext()), "Chats", "Alarmas"};
			menuIcons = new int[]{0, R.drawable.chat, R.drawable.alarm_menu};
			menuAdapter = new DrawerListAdapter(this, menuTitles, menuIcons);
		}else{
			// Holds a layout resource rather than drawables, and menuTitles keeps its previous
			// value, which is null on the first call.
			menuIcons = new int[]{R.layout.login_menu};
			menuAdapter = new DrawerListAdapter(this, menuIcons);
		}
		
		//Establecer la sombra del drawer
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	
		drawerList.setAdapter(menuAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("PruebaProfile","DrawerMenu"); 
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon toggles the drawer by hand, and the item is still passed on to super
		// afterwards.
		if (item.getItemId() == android.R.id.home) {
		
			if (drawerLayout.isDrawerOpen(drawerList)) {
		        drawerLayout.closeDrawer(drawerList);
		    } else {
		        drawerLayout.openDrawer(drawerList);
		    }
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Metodo para ir de un fragment a otro
	public void showFragment(int position) {
		// Logged in, positions are menu rows; logged out, they are login actions. Only the default
		// and program info cases add a fragment. Other cases start activities or dialogs, and the commit
		// below is then empty.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		if(!AppConfig.getUserId(getBaseContext()).equals("")){
			switch (position) {
				case 0:
					Log.d(logTag,"ProfileActivity GO!!");
					startActivity(new Intent(this,ProfileActivity.class));
					break;
				case 1:
					startActivity(new Intent(this,MessagesActivity.class));
					break;
				case 2:
					startActivity(new Intent(this,AlarmActivity.class));
					// Finishes after launching alarms when either flag is set, so Back from the
					// alarm screen does not return here.
					if(finishOnAlarm || finishPending) {
						finish();
					}
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					// Forwards every extra of the intent that launched this activity to the
					// information screen.
					startActivity(new Intent(this,InformationActivity2.class).putExtras(getIntent()));
					break;
				default:
					transaction.replace(R.id.content_frame, defaultFragment);
					break;
				}
		}
		else {
			// Read only by the Twitter and Facebook rows, so it must be present in the shown
			// layout whenever those rows run.
			CheckBox check=(CheckBox)findViewById(R.id.checkBox1);
			Log.e(logTag,"LOGINNNNNN!!!!"+position);
			switch (position) {
				case 0:
					
					break;
				case 1:
					
					Log.e(logTag,"Login Twitter");
					if(check.isChecked()){
						Log.e(logTag,"if check Twitter");
						if(connectionChecker.isConnected()){
							// Set before login starts so onActivityResult and showLoginResult
							// treat the outcome as Twitter; cleared when no login screen opens.
							twitterLoginPending = true;
							Log.e(logTag,"conexion Twitter");
							twitterHelper = TwitterLogin.getInstance();
							if (!twitterHelper.login(this)) twitterLoginPending = false;
						}else{
							//Intente mas tarde
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Error al hacer login con Twitter.\nP\u00e9rdida de conexi\u00f3n.\nIntentelo m\u00e1s tarde.")
							   .setCancelable(false)
							   .setPositiveButton("Aceptar", new ConnectionErrorListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}
					}else{ //No esta chequeado
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.error_login))
						   .setCancelable(false)
						   .setPositiveButton("Aceptar", new LoginErrorListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
			break;
				case 2:
					Log.e(logTag,"LOGINNNNNN FB!!!!");
					if(check.isChecked()){
						Log.e(logTag,"if FB!!!!");
						if(connectionChecker.isConnected()){
							Log.e(logTag,"Conectado!!!!");
							// start Facebook Login
							Session.openActiveSession(this, true, new FacebookStatusCallback(this));
						}else{ //Intente mas tarde
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Error al hacer login con Facebook.\nP\u00e9rdida de conexi\u00f3n.\nIntentelo m\u00e1s tarde.")
							   .setCancelable(false)
							   .setPositiveButton("Aceptar", new DialogDismissListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}
					}else{ //No esta chequeado
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.error_login))
						   .setCancelable(false)
						   .setPositiveButton("Aceptar", new DialogCancelListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
					break;
				case 5:
					transaction.replace(R.id.content_frame, programInfoFragment);
					break;
				default:
					transaction.replace(R.id.content_frame, defaultFragment);
					break;
				}
			}
		transaction.commit();
		// Marks the row even when the case only started another screen or a dialog.
		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);
	}
	
	/**
	 * Takes a View so it can act as a click handler; it always runs position 1, which is the
	 * Twitter login only while logged out.
	 */
	public void logInTwitter(View view){
		Log.e("DrawerMenu", "Pulsado logInTwitter!!!!");
		showFragment(1);
	}
	
	/**
	 * Always runs position 2, which is the Facebook login only while logged out and the alarm
	 * screen when logged in.
	 */
	public void logInFacebook(View view){
		Log.e("Social", "Pulsado!!!!");
		showFragment(2);
	}
	
	//Metodo necesario para inicializar el drawer
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Needs the toggle created in onCreate; it aligns the indicator with the drawer's restored
		// open state.
		drawerToggle.syncState();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	//Cuando hay cambios en la configuración (orientacion, cambio de idioma, etc)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Chat","onResume--Drawer");

		// Rebuilds the drawer rows so a login or logout completed while this activity was paused
		// shows up.
		refreshMenu();
	}
	
	
	/** Registered once, by the first registerGcm, and unregistered in onDestroy. */
	private BroadcastReceiver messageReceiver;
		
	/*
	 * GCM
	 */
	@SuppressWarnings("deprecation")
	final void registerGcm(int pendingAction) {
	
		Log.d("INFO2","llego a login push");
		
		// Hands pendingAction to GCMIntentService before any registration starts; onActivityResult
		// passes 2 for a Twitter login.
		GCMIntentService.setPendingAction(pendingAction);
		
	    if (messageReceiver == null) {
	        messageReceiver = new MessageBroadcastReceiver(this);
	        registerReceiver(messageReceiver, new IntentFilter("com.zaldeto.vuqio.push.DISPLAY_MESSAGE"));
	    }

	    // A device already marked as registered on the server first has its stored registration id
	    // unregistered through PushRegistrar.
	    if(com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(this)){
	    	String registrationID = AppConfig.getRegistrationId(getBaseContext());
		    	Log.i("logout_push","Esta ya registrado!!! borrar credenciales");
	        	PushRegistrar.unregister(this, (registrationID));
	    }
	    String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
	    // There are three outcomes. An empty id starts registration with the sender id and leaves
	    // the rest to the push service; a server-registered device only gets a toast. Otherwise
	    // the id is saved and the login result is shown at once.
	    if (regId.equals("")) {
	    	Log.d("INFO2","llego al primer if  en  login push");
	        com.google.android.gcm.GCMRegistrar.register(this, new String[]{"YOUR_GCM_SENDER_ID"});

	    	Log.d("INFO2","llego al primer if 2 en  login push"+regId);
	    } else if (com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(this)) {
	        Toast.makeText(getApplicationContext(), "Already registered with GCM", Toast.LENGTH_LONG).show();
	    } else {    	
	    	
	    	Log.d("TW","llego al else en  login push");
	    	// Saved under regId and systemPhone in the default shared preferences; commit writes
	    	// synchronously before the result is shown.
	    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());  
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString("regId", regId);
	        editor.putString("systemPhone", "android"); //IOS o Android
	    	editor.commit();
	    	
	    	DrawerMenuActivity.showLoginResult(this);
        }
	}

	/**
	 * Logs in to the server with the helper that the flag selects, logs that helper out on
	 * failure, and posts the message to the main looper so callers may run on a background thread.
	 * The selected helper must be non-null.
	 */
	public static void showLoginResult(final Context context){
		
		String message;
		
    	if(twitterLoginPending) {
			boolean loginOk = twitterHelper.loginToServer(context);
			if(loginOk) {
					message = context.getResources().getString(R.string.login_twitter);
    		}
    		else {
    			// On failure the text becomes the error string, a newline, then the retry string.
    			message = context.getResources().getString(R.string.error_login_twitter);
    			message = new StringBuilder(String.valueOf(message)).append("\n").append(context.getResources().getString(R.string.intentelo)).toString();
    			twitterHelper.logout(context);
    		}
		
			// Cleared only on the Twitter path and only after reporting, so the next result
			// defaults to Facebook.
			twitterLoginPending = false;
    	}
    	else {
			boolean loginOk = facebookHelper.loginToServer(context);
    	
    		if(loginOk) {
    			Log.e("LoginActivity", "Login facebook Correcto");
    			message = context.getResources().getString(R.string.login_facebook);
    		}
    		else {
    			Log.e("LoginActivity", "Login facebook Incorrecto");
    			message = context.getResources().getString(R.string.error_login_facebook);
    			message = new StringBuilder(String.valueOf(message)).append("\n").append(context.getResources().getString(R.string.intentelo)).toString();
    			facebookHelper.logout(context);

    			// After a failed server login, any open Facebook SDK session is closed as well.
    			if(Session.getActiveSession() != null){
    				Log.e("LoginActivity", "Cerrar Sesion FB");
    				Session.getActiveSession().close();
    			}
    		}
    	}

		// ShowMessageTask runs on the main thread whatever thread called this method.
		new Handler(Looper.getMainLooper()).post(new ShowMessageTask(message));
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e("DrawerMenu","onActivityResult");
        // Only a Twitter result with RESULT_OK reads the verifier; cancellation just clears the
        // flag, and any other result code is ignored.
        if (requestCode == TwitterLogin.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                Log.e("DrawerMenu", "onActivityResult Twitter OK");

                // The Twitter web client puts oauth_verifier into the result intent; on RESULT_OK,
                // data and its extras must be present.
                Bundle b = data.getExtras();
                String oauthVerifier = (String)b.get("oauth_verifier");

                // The static helper is null after a process restart.
                twitterHelper = TwitterLogin.getInstance();
                boolean saved = twitterHelper.saveAccessToken(oauthVerifier, getBaseContext());
					
                String registrationID = AppConfig.getRegistrationId(getBaseContext());
                // With no stored registration id, registerGcm(2) runs instead of the server login.
                // Unsaved login data is reported as a failed login.
                if(saved && registrationID.equals("")){
                    //Si no existe, lo obtengo y lo guardo
                	registerGcm(2);
                }
                else {
                    // The result is reported here, so a later result counts as Facebook.
                    twitterLoginPending = false;
                    if (saved && twitterHelper.loginToServer(getBaseContext()) == true){
                        Log.e("LoginActivity", "Login Twitter Correcto");
                        String message = getBaseContext().getResources().getString(R.string.login_twitter);
                        alertHelper.showMessage(message);
                    }else{
                        Log.e("LoginActivity", "Login Twitter Incorrecto");
                        String message = getBaseContext().getResources().getString(R.string.error_login_twitter);
                        message = message + "\n" + getBaseContext().getResources().getString(R.string.intentelo);
                        twitterHelper.logout(getBaseContext());
                        alertHelper.showMessage(message);
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("Social","CANCELADO");
                twitterLoginPending = false;
            }
        }
        // Facebook SDK login result
        else if(requestCode ==64206){
            // Passes the result to the active Facebook session, which must exist because this
            // activity opened it.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when registerGcm never ran in this instance, and then nothing is unregistered.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("PruebaProfile","onBackPressed() called");
	
	    //Si el drawer esta abierto, cerrarlo y terminar el acceso hacia abajo pulsar el boton Home/atrás
		if (drawerLayout.isDrawerOpen(drawerList)) {
			// Back with the drawer open closes it and locks it closed against swipes; the toggle
			// is told directly that the drawer closed.
			drawerLayout.closeDrawer(drawerList);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerList);
			drawerToggle.onDrawerClosed(drawerList);
		}
		
		else if(returnToMain) {
			returnToMain = false;
			Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		else {
			//sino llamar al super
			super.onBackPressed();
		}
	}

}

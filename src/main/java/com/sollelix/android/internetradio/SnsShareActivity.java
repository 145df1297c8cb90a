/*
 * Settings screen with one checkbox per social network (Facebook, Twitter, Weibo) that keeps each
 * box matched to whether that network has a live login. onCreate sets each box from stored session
 * state. Each tap builds a provider from string resources, wraps it in a session through
 * ServiceFactory, and registers this activity as the session's login, operation and post listener.
 * A checked box starts a login. An unchecked box asks for confirmation before logging out. The
 * callbacks then set each box from the outcome, so a box ends up showing the real login state
 * rather than the tap.
 */
package com.sollelix.android.internetradio;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.android.twitter.TwitterAPI;
import com.sollelix.android.internetradio.logging.DebugLog;
import com.sollelix.android.module.sns.LoginListener;
import com.sollelix.android.module.sns.OperationListener;
import com.sollelix.android.module.sns.PostListener;
import com.sollelix.android.module.sns.ServiceFactory;
import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsSession;
import com.sollelix.android.module.sns.SnsType;
import com.sollelix.android.module.sns.twitter.TwitterProvider;
import com.sollelix.android.module.sns.weibo.WeiboProvider;
import com.sollelix.android.module.sns.facebook.FacebookProvider;
import com.sollelix.android.module.sns.facebook.FacebookService;
import com.weibo.sdk.android.AccessTokenKeeper;

import analytics.tracker.AnalyticsTracker;

public class SnsShareActivity extends BaseActivity implements View.OnClickListener, LoginListener, OperationListener, PostListener
{
	/**
	 * Each setter looks up its checkbox on every call, so the setters work only after
	 * setContentView has loaded the layout that holds the three boxes.
	 */
	private void setFacebookChecked( boolean toggle )
	{
		((CheckBox) findViewById( R.id.sns_share_facebook )).setChecked( toggle );
	}
	
	private void setTwitterChecked( boolean toggle )
	{
		((CheckBox) findViewById( R.id.sns_share_twitter )).setChecked( toggle );
	}
	
	private void setWeiboChecked( boolean toggle )
	{
		((CheckBox) findViewById( R.id.sns_share_weibo )).setChecked( toggle );
	}
	
	/**
	 * Only logs; the box keeps the unchecked state the tap gave it until a success or failure
	 * callback arrives.
	 */
	@Override
	public final void onOperationStarted( SnsType type, String message )
	{
		DebugLog.debug( "NR", "[onLogoutRequest] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				break;
			case TWITTER:
				break;
			case WEIBO:
				break;
		}
	}

	/**
	 * A finished logout leaves the matching box unchecked, which is the state the tap already set.
	 */
	@Override
	public final void onOperationSucceeded( SnsType type, String message )
	{
		DebugLog.info( "NR", "[onLogoutSuccess] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				setFacebookChecked( false );
				break;
			case TWITTER:
				setTwitterChecked( false );
				break;
			case WEIBO:
				setWeiboChecked( false );
				break;
		}
	      // One toast for all three networks; it is shown after the switch whatever the type.
	      Toast.makeText(this,R.string.sns_logout_completed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A failed logout re-checks the box that the tap cleared, so the box still shows an active
	 * login.
	 */
	@Override
	public final void onOperationFailed( SnsType type, String message )
	{
		DebugLog.error( "NR", "[onLogoutFail] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				setFacebookChecked( true );
				break;
			case TWITTER:
				setTwitterChecked( true );
				break;
			case WEIBO:
				setWeiboChecked( true );
				break;
		}
	}

	/**
	 * Only logs; the box stays checked from the tap while the login runs.
	 */
	@Override
	public final void onLoginStarted( SnsType type, String message )
	{
		DebugLog.debug( "NR", "[onLoginRequest] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				break;
			case TWITTER:
				break;
			case WEIBO:
				break;
		}
	}
	
	/**
	 * Confirms the checked state that the tap set before the login started.
	 */
	@Override
	public final void onLoginSucceeded( SnsType type, String message )
	{
		DebugLog.info( "NR", "[onLoginSuccess] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				setFacebookChecked( true );
				break;
			case TWITTER:
				setTwitterChecked( true );
				break;
			case WEIBO:
				setWeiboChecked( true );
				break;
		}
	}

	/**
	 * Undoes the tap's check so the box does not claim a login that failed, and then tells the
	 * user.
	 */
	@Override
	public final void onLoginFailed( SnsType type, String message )
	{
		DebugLog.error( "NR", "[onLoginFail] Type: " + type.toString() + ", Message: " + message );
		switch( type )
		{
			case FACEBOOK:
				setFacebookChecked( false );
				break;
			case TWITTER:
				setTwitterChecked( false );
				break;
			case WEIBO:
				setWeiboChecked( false );
				break;
		}
	      Toast.makeText(this, R.string.sns_login_fail, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The three post callbacks only log; none of them changes a checkbox.
	 */
	@Override
	public final void onPostStarted( SnsType type, String message )
	{
		DebugLog.debug( "NR", "[onPostRequest] Type: " + type.toString() + ", Msg: " + message );
	}
	
	@Override
	public final void onPostSucceeded( SnsType type, String message )
	{
		DebugLog.debug( "NR", "[onPostSuccess] Type: " + type.toString() + ", Msg: " + message );
	}
	
	@Override
	public final void onPostFailed( SnsType type, String message )
	{
		DebugLog.debug( "NR", "[onPostFail] Type: " + type.toString() + ", Msg: " + message );
	}
 
	/**
	 * Every result goes to FacebookService whatever its request code, after the base class has
	 * handled it.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		FacebookService.forwardActivityResult( this, requestCode, resultCode, data );
	}

	@Override
	public void onClick( View view )
	{
		// Stays null for any view other than the three boxes, and the method then does nothing.
		SnsProvider provider = null;
		
		switch( view.getId() )
		{
			case R.id.sns_share_facebook:
				provider = new FacebookProvider( this, getString( R.string.facebook_appId ) );
				break;
			case R.id.sns_share_twitter:
				provider = new TwitterProvider( this, getString( R.string.twitter_appId ), getString( R.string.twitter_appSecret ) );
				break;
			case R.id.sns_share_weibo:
				provider = new WeiboProvider( this, getString( R.string.weibo_appId ), getString( R.string.weibo_redirect_url ) );
				break;
		}
		
		if( null != provider )
		{
			// Only the three checkboxes register this listener, so a non-null provider means the
			// view is a CheckBox.
			CheckBox checkbox = (CheckBox) view;
			// A new session is built on every tap and gets all three listener kinds, so each
			// callback above can reach this activity.
			SnsSession session = ServiceFactory.createService( provider );
			session.registerLoginListener( this );
			session.registerOperationListener( this );
			session.registerPostListener( this );
			// By the time onClick runs, the click has already toggled the box, so checked means
			// the user wants to log in.
			if( checkbox.isChecked() )
			{
				DebugLog.debug( "NR", "Toggle checked..." );
				session.startLogin();
			}
			else
			{
				DebugLog.debug( "NR", "Toggle unchecked..." );
		        // The dialog cannot be cancelled, so the user must pick OK or Cancel; both
		        // listeners receive this activity and the session.
		        AlertDialog.Builder builder = new AlertDialog.Builder( this );
		        builder.setMessage( R.string.sns_account_logout )
		               .setCancelable( false )
		               .setPositiveButton( R.string.com_ok, new LogoutConfirmListener( this, session ) )
		               .setNegativeButton( R.string.com_cancel, new LogoutCancelListener( this, session ) );
		        builder.create().show();
			}
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.sns_share_layout );
		
		CheckBox facebook = (CheckBox) findViewById( R.id.sns_share_facebook );
		facebook.setOnClickListener( this );
		// The boolean that restoreToken returns is the box's starting state; Twitter and Weibo are
		// read from their own stored sessions below.
		setFacebookChecked( FacebookService.restoreToken( this ) );
		
		CheckBox twitter = (CheckBox) findViewById( R.id.sns_share_twitter );
		twitter.setOnClickListener( this );
		setTwitterChecked( TwitterAPI.isSessionValid( this ) );
		
		CheckBox weibo = (CheckBox) findViewById( R.id.sns_share_weibo );
		weibo.setOnClickListener( this );
		setWeiboChecked( AccessTokenKeeper.readAccessToken( this ).isSessionValid() );

		setTitle( R.string.setting_share_sns );
 		setUpActionBar();
		
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Stays true for Home; any other item defers to the base class result.
		boolean consumed = true;

		switch( item.getItemId() )
		{
			case android.R.id.home:
				// Home stops the tuning noise before leaving this screen.
				stopTuningNoise();
				onBackPressed();
				break;
			default:
				consumed = super.onOptionsItemSelected( item );
				break;
		}
		
		return consumed;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reported on every resume, not only when the screen is first created.
		AnalyticsTracker.trackActivity( this );
	}
}

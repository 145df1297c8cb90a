/*
 * A demo screen for the SNS module that wires the provider radio group and the login, logout and
 * post buttons to handlers. These handlers share the activity's service field and its four
 * listeners. The radio handler replaces service and provider, and the buttons call whichever
 * service is current.
 */
package com.sollelix.android.module.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollelix.android.module.sns.facebook.FacebookService;

public class TestActivity extends Activity {
    
    /**
     * Only the radio handler sets this, so it stays null until a provider is picked.
     */
    SnsSession service;
    SnsProvider provider;
    /** LoginListener. */
    LoginListener loginListener    = new LoginLogListener(this);
    /** PostListener. */
    PostListener  postListener     = new PostLogListener(this);
    /** OperationListener. */
    OperationListener operationListener = new NoOpOperationListener(this);
    /** ConnectListener. */
    ConnectListener connectListener  = new NoOpConnectListener(this);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Every result goes to the active Facebook session, whichever provider is selected; this
        // is how the publish reauthorization started with request code 3 reports back.
        FacebookService.forwardActivityResult(this, requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(LayoutIds.activity_test);
        
        RadioGroup radioGroup = (RadioGroup)findViewById(ViewIds.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

        Button btnLogin = (Button)findViewById(ViewIds.btnLogin);
        btnLogin.setOnClickListener(new LoginClickListener(this));
        
        Button btnLogOut = (Button)findViewById(ViewIds.btnLogOut);
        btnLogOut.setOnClickListener(new LogoutClickListener(this));
        
        TextView txtMsg = (TextView)findViewById(ViewIds.txtMsg);
        
        Button btnPost = (Button)findViewById(ViewIds.btnPost);
        btnPost.setOnClickListener(new PostClickListener(this, txtMsg));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}

package com.reyun.reyunchannel;

import android.os.Bundle;
import android.view.View;

import com.haowan123.dgys.R;
import com.reyun.sdk.ReYunChannel;

/**
 * Five views share this activity as their click listener, and onClick tells them apart by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.drawable.abc_ab_share_pack_mtrl_alpha);
		
		findViewById(R.bool.abc_allow_stacked_button_bar).setOnClickListener(this);
		findViewById(R.bool.abc_action_bar_embed_tabs_pre_jb).setOnClickListener(this);
		findViewById(R.bool.abc_config_allowActionMenuItemTextWithIcon).setOnClickListener(this);
		findViewById(R.bool.limit_to_single_line).setOnClickListener(this);
		findViewById(R.bool.abc_action_bar_embed_tabs).setOnClickListener(this);
		
		// Passing the application context means the SDK does not hold this activity. Init runs
		// before any click can reach the other ReYunChannel calls.
		ReYunChannel.initWithKeyAndChannelId(getApplicationContext(),"testchannel");
	}
	
	

	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		// The SDK is exited before finish() closes the activity.
		case R.bool.abc_action_bar_embed_tabs:
			ReYunChannel.exitSdk();
			finish();
			break;
			
		case R.bool.abc_action_bar_embed_tabs_pre_jb:
			// Both calls use the same amount, 1200.0f. Keep them in step.
			ReYunChannel.setPaymentStart("","", null, 1200.0f);
			ReYunChannel.setPayment(null,null,null, 1200.0f);
			break;
			
		case R.bool.abc_allow_stacked_button_bar:
			ReYunChannel.setLoginSuccessBusiness(null);
			break;
			
		case R.bool.abc_config_allowActionMenuItemTextWithIcon:
			ReYunChannel.setRegisterWithAccountID(null);
			break;
			
		case R.bool.limit_to_single_line:
			ReYunChannel.setEvent(null);
			break;
			
		default:
			break;
		}
		
	}
	
}

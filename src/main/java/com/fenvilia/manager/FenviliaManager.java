/*
 * Fans the host activity's events out to the billing and web view sub-managers. One lazily created
 * instance holds three enable flags, all true by default. init and each lifecycle or
 * activity-result method read the matching flag and forward to that subsystem's singleton. Set the
 * flags before init, because init reads them only then; a later toggle changes only which
 * forwarded calls happen, not what was started.
 */
package com.fenvilia.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class FenviliaManager
{
	static private FenviliaManager mInstance = null;
	/**
	 * The instance is created on the first call and reused on every later call, so flags set
	 * through it are seen by all callers.
	 */
	static public FenviliaManager GetInstance()
	{
		if( mInstance == null )
		{
			mInstance = new FenviliaManager();
		}
		return mInstance;
	}

	public void init(Activity cActivity)
	{
		Log.d("FenviliaManager", "FenviliaManager init ");
		// The GCM flag only guards a call to an empty method, so turning it off has no effect on
		// what starts.
		if( mIsEnableGcm )
		{
			initGcm( cActivity );
		}

		if( mIsEnableBilling )
		{
			initBilling( cActivity );
		}

		if( mIsEnableWebView )
		{
			initWebView( cActivity );
		}
	}
	//_INIT_BILLING_ ///////////////////////////////////////////////////////
	private void initBilling(Activity activity)
	{
		// The key string reaches BillingKit.init through the billing manager, which stores the kit
		// that later billing requests rely on.
		FenviliaManagerBilling.GetInstance().init(activity, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0+WheAPkPE6N+ZT0BGCa1g+nAuGwWubpXLYiuhl5UZ31gKuDWkq+jYQ5JPXWTMTfzxM0gaG323YDwg0W0MCArtlvqFtfEWf2NJnTsDFCmBvG1LIodsSfrHmy5grzI9iPby5ddPeMfWBGuZFfe7ToXYZlcHf1AcXIdbTeBeV166OMH+UaLeqrGtWdkjdchmvNAw6kMtKlwLKCSel7cYCMVc1te8xGdayP2wDoeM4lhXkkSM5OevBgyy1fjaywdAPLXjHwRkbSVlgsngiXZXowfnMlGr6IN+imQXarNCTcJdWICEokYrqwZKsPiESx1tAPrQ0ABgfjdqZkBJ5a93VaDQIDAQAB");
	}
	//_INIT_BILLING_ ///////////////////////////////////////////////////////
	
	
	//_INIT_GCM_ ///////////////////////////////////////////////////////
	private void initGcm(Activity activity)
	{
	}
	//_INIT_GCM_ ///////////////////////////////////////////////////////	
	
	
	//_INIT_WEBVIEW_ ///////////////////////////////////////////////////////	
	private void initWebView(Activity activity)
	{
		FenviliaManagerWebView.GetInstance().init(activity);
	}
	//_INIT_WEBVIEW_ ///////////////////////////////////////////////////////

	//_LIFECYCLE_ ///////////////////////////////////////////////////////////
	public void onDestroy()
	{
		// If billing was disabled after init ran, its teardown is skipped even though it was
		// started.
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onDestroy();
		}
		
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onDestroy();
		}
	}
	
	public void onResume()
	{
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onResume();
		}
		
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onResume();
		}		
	}
	
	public void onPause()
	{
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onPause();
		}
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onPause();
		}
		
	}
	
	public void onStart()
	{
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onStart();
		}
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onStart();
		}		
	}
	
	public void onStop()
	{
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onStop();
		}
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onStop();
		}		
	}
	
	public void onRestart()
	{
		if( mIsEnableBilling )
		{
			FenviliaManagerBilling.GetInstance().onRestart();
		}
		if( mIsEnableWebView )
		{
			FenviliaManagerWebView.GetInstance().onRestart();
		}		
	}
	//_LIFECYCLE_ ///////////////////////////////////////////////////////////
	
	
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only billing receives activity results; the web view manager is never given them.
		if( mIsEnableBilling )
		{			
			FenviliaManagerBilling.GetInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Field initializers run at construction no matter where they appear in the class, so these
	 * defaults are already in place when GetInstance first returns.
	 */
	private boolean mIsEnableBilling = true;
	public void setEnableBilling( boolean flag )
	{
		mIsEnableBilling = flag;
	}
	public boolean isEnableBilling()
	{
		return mIsEnableBilling;
	}
	
	private boolean mIsEnableGcm = true;
	public void setEnableGcm( boolean flag )
	{
		mIsEnableGcm = flag;
	}
	public boolean isEnableGcm()
	{
		return mIsEnableGcm;
	}	
	
	private boolean mIsEnableWebView = true;
	public void setEnableWebView( boolean flag )
	{
		mIsEnableWebView = flag;
	}
	public boolean isEnableWebView()
	{
		return mIsEnableWebView;
	}
}

/*
 * Android activity that passes itself to XMLTester.testWrapper on creation and otherwise keeps the
 * default lifecycle.
 */
package com.huawei.nd;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.nd.test.XMLTester;

public class TestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		XMLTester.testWrapper(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}

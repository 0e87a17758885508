/*
 * Hosts a fragment screen: onCreate builds FindNavigationFragment by class name and adds it to the
 * container. The back key sends the app to the background instead of closing this activity.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.fragment.FindNavigationFragment;

public class BesideActivity extends BaseActivity{
    /**
     * FRAGMENT添加 方式
     */
    public final static int FRAGMENT_ADD          = 1;
    /**
     * Fragment 替换管理方式
     */
    public final static int FRAGMENT_REPLACE      = 2;
  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_detail);
		requestWindowNoTitle(true);

		initView();
		
	}
    private void initView(){
    	addFragmentToStack(FindNavigationFragment.class.getName(), FRAGMENT_ADD);
    }
    private void addFragmentToStack(String fragmentName, int mode){
    	addFragmentToStack(fragmentName, mode, null);
    }
    /**
     * The fragment is created by reflection, so the class needs a public no-argument constructor;
     * any failure is printed and nothing is committed. Replace mode also goes on the back stack so
     * back can undo it, while any other mode value commits an empty transaction.
     */
    private void addFragmentToStack(String fragmentName, int mode, Fragment fromFragment){
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	Fragment newFragment = null;
        try {
        	newFragment = (Fragment)Class.forName(fragmentName).newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        switch(mode){
        	case FRAGMENT_ADD:
        		ft.add(R.id.container, newFragment, fragmentName);
        		break;
        	case FRAGMENT_REPLACE:
        		ft.replace(R.id.container, newFragment, fragmentName);
        		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                break;
        }
        ft.commit();
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCalled = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Only the first back press moves the app to the back and consumes the key. Auto-repeats while
			// the key is held go to the default handling.
			if(event.getRepeatCount() == 0){
				mApp.moveActivityToBack(this);
				isCalled = true;
			}
			break;
		}
		// A consumed back press returns true; other keys and repeats fall through to the default
		// handling.
		return isCalled ? isCalled : super.onKeyDown(keyCode, event);
	}
}

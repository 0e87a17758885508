package cn.com.prinofen.adapter;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.bean.emshop.EmModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionGridViewAdapterTest {

    @Test
    public void aLongPressOnACellWithoutThumbnailFindsItsMaterial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EmModel.EmExpression.Material> materials = new ArrayList<EmModel.EmExpression.Material>();
        materials.add(new EmModel().new EmExpression().new Material());
        ExpressionGridViewAdapter adapter = new ExpressionGridViewAdapter(activity, materials);

        // Without a thumb there is nothing to preview, and the press is left unconsumed.
        assertFalse(adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.imageview).performLongClick());
    }
}

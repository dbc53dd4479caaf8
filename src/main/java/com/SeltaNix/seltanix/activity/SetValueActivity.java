/*
 * Collects one line of text and hands it back to the starting activity as the "value" extra with
 * RESULT_OK, then closes; an empty entry shows a toast and keeps the screen open.
 */
package com.SeltaNix.seltanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.utils.ToastUtils;

public class SetValueActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_value);
        setTitleTv("填写信息");

        mEdt = (EditText) findViewById( R.id.value_et);

    }

    @Override
    public void onClick(View view) {
        // The text is read at click time and checked with TextUtils.isEmpty, so only a zero-length
        // entry is refused; an entry of spaces alone is returned as typed.
        String value = mEdt.getText().toString();
        if (!TextUtils.isEmpty( value)){
            Intent intent = new Intent();
            intent.putExtra("value", value);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            ToastUtils.showToast("你还没有输入!");
        }
    }
}

package com.SeltaNix.seltanix.pay;

import android.app.Activity;

public class PayActivity extends Activity {
}

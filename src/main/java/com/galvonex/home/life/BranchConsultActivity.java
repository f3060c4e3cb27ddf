/*
 * Declares an activity with no behaviour beyond what BaseActivity gives.
 */
package com.galvonex.home.life;

import com.galvonex.home.BaseActivity;

public class BranchConsultActivity extends BaseActivity {
}

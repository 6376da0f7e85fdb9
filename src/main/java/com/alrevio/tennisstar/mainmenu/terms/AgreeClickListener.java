/*
 * Handles a click on the terms screen's agree button. Only when both TermsActivity.agreeCheckBoxes
 * are ticked does it return RESULT_OK with extra "data" = 1 and close the activity; otherwise the
 * click does nothing.
 */
package com.alrevio.tennisstar.mainmenu.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final TermsActivity activity;
    AgreeClickListener(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // both terms must be accepted before returning a result
        if(activity.agreeCheckBoxes[0].isChecked() &&  activity.agreeCheckBoxes[1].isChecked()) {
            Bundle bData = new Bundle();  
            Intent intives_intent = new Intent();   
            bData.putInt("data", 1);  
            
            intives_intent.putExtras(bData);           
            activity.setResult(Activity.RESULT_OK, intives_intent);      
            activity.finish();
        }
    }
}

/*
 * Builds in code a landscape screen: a title row, two bundled HTML pages side by side, a checkbox
 * centred under each page, and an agree button. AgreeClickListener reads the agreeCheckBoxes field
 * on each click, so onCreate fills that array before the button can be pressed. Back presses are
 * ignored, so the screen closes through the listener's finish().
 */
package com.alrevio.tennisstar.mainmenu.terms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alrevio.tennisstar.R;

public class TermsActivity extends Activity{
    private Button agreeButton;  
    /**
     * Package-private so AgreeClickListener can read it. Index 0 sits under the terms page (left
     * half) and index 1 under the personal-information page (right half).
     */
    CheckBox agreeCheckBoxes[];
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        float interval;
        int checkWidth;
        int halfWidth;

        int verticalEmptySpace;

        int widgetHeight;

        
        float screenDensity = getResources().getDisplayMetrics().density;
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        // 5dp in whole pixels, kept as a float.
        interval = (int)(5f * screenDensity);
        // Each page gets half the width left after three gaps. Only two gap views are added, so
        // the third gap is left as the right margin. Example: 1920 px at density 3 gives interval
        // 15 and (1920 - 45) / 2 = 937.
        halfWidth = (int)(screenWidth - interval * 3) / 2;
        
        widgetHeight = (int)(40f * screenDensity);
        
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(30f * screenDensity));
        // The only weighted child of the vertical layout, so the pages take whatever height the
        // fixed title, checkbox and button rows leave.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 9f);
        LayoutParams checkboxLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, widgetHeight);
        LayoutParams backButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(45f * screenDensity));
        
        LayoutParams termsParams = new LayoutParams(halfWidth, LayoutParams.MATCH_PARENT);
        LayoutParams blankParams = new LayoutParams((int)interval, LayoutParams.MATCH_PARENT);
        LayoutParams titleTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT);
        
        checkWidth = (int)(120f * screenDensity);
        // halfWidth is reused here as exactly half the screen, and it is now used to centre the
        // checkboxes.
        halfWidth = (int)(screenWidth / 2f);
        // Gap beside each checkbox, centring a box in its half. Example: 1920 px at density 3
        // gives checkWidth 360, halfWidth 960 and a gap of 300. The row blank, box, blank, blank,
        // box then spans 300 + 360 + 600 + 360 = 1620, leaving 300 on the right.
        verticalEmptySpace = (int)(halfWidth -  checkWidth) / 2;
        LayoutParams checkParams = new LayoutParams(checkWidth, LayoutParams.FILL_PARENT);
        LayoutParams checkBlankParams = new LayoutParams(verticalEmptySpace, LayoutParams.FILL_PARENT);
        
        checkWidth = (int)(146f * screenDensity);
        // Reused as 50dp of left and right padding for the agree button.
        verticalEmptySpace = (int)(screenDensity * 50);
        LayoutParams backButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 
        LinearLayout main;
        LinearLayout titleLayout;
        LinearLayout contentLayout;
        LinearLayout checkboxLayout;
        LinearLayout buttonBackLayout;
        WebView terms;
        WebView application;
        View blank;
        TextView title;

        // set Main Layout
        main = new LinearLayout(this);
        main.setLayoutParams(mainParams);
        main.setOrientation(LinearLayout.VERTICAL);
        
 
        // set Title View
        titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(titleParams);
        
        title = new TextView(this);
        title.setText(R.string.title_terms_agree);
        title.setTextSize(25.f);
        title.setLayoutParams(titleTextParams);       
        title.setGravity(Gravity.CENTER);

        titleLayout.addView(title);
        main.addView(titleLayout);
        

        // set Content View
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(contentParams);
        // The top padding separates the pages from the title row.
        contentLayout.setPadding(0, (int)interval, 0, 0);
        
        blank = new View(this);
        blank.setLayoutParams(blankParams);
        contentLayout.addView(blank);
        
        terms = new WebView(this);
        WebSettings setting = terms.getSettings();
        // Sets the encoding the WebView uses for a page that declares none.
        setting.setDefaultTextEncodingName("UTF-8");  
        terms.loadUrl("file:///android_asset/TermsOfService.html");
        terms.setLayoutParams(termsParams);
        contentLayout.addView(terms);
        
        blank = new View(this);
        blank.setLayoutParams(blankParams);
        contentLayout.addView(blank);
        
        application = new WebView(this);
        WebSettings setting2 = application.getSettings();
        setting2.setDefaultTextEncodingName("UTF-8");
        application.loadUrl("file:///android_asset/PersonalInfomation.html");
        application.setLayoutParams(termsParams);        
        contentLayout.addView(application);

        main.addView(contentLayout);
        

        // set Check Box Layout
        checkboxLayout = new LinearLayout(this);
        checkboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkboxLayout.setLayoutParams(checkboxLayoutParams);
        
        // The array has to exist before a click, because the listener indexes it directly.
        agreeCheckBoxes = new CheckBox[2];
        blank = new View(this);
        blank.setLayoutParams(checkBlankParams);
        checkboxLayout.addView(blank);
        
        agreeCheckBoxes[0] = new CheckBox(this);
        agreeCheckBoxes[0].setText(R.string.terms_agree);
        agreeCheckBoxes[0].setLayoutParams(checkParams);
        checkboxLayout.addView(agreeCheckBoxes[0]);

        blank = new View(this);
        blank.setLayoutParams(checkBlankParams);
        checkboxLayout.addView(blank);

        blank = new View(this);
        blank.setLayoutParams(checkBlankParams);
        checkboxLayout.addView(blank);
        
        agreeCheckBoxes[1] = new CheckBox(this);
        // Both checkboxes share the same label. Which document each one accepts depends only on
        // its position.
        agreeCheckBoxes[1].setText(R.string.terms_agree);
        agreeCheckBoxes[1].setLayoutParams(checkParams);
        checkboxLayout.addView(agreeCheckBoxes[1]);
        
        main.addView(checkboxLayout);
        

        // set Button Layout
        buttonBackLayout = new LinearLayout(this);
        buttonBackLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonBackLayout.setLayoutParams(backButtonLayoutParams);
        buttonBackLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                
        agreeButton = new Button(this);
        agreeButton.setText(R.string.button_terms_agree);
        agreeButton.setPadding(verticalEmptySpace, 0, verticalEmptySpace, 0);
        // The listener holds this activity and checks agreeCheckBoxes at click time, not when it
        // is attached.
        agreeButton.setOnClickListener(new AgreeClickListener(this));
        agreeButton.setLayoutParams(backButtonParams);
        buttonBackLayout.addView(agreeButton);

        main.addView(buttonBackLayout);

        setContentView(main);
    }
    
    /**
     * Left empty so the back key does not close this screen. The user has to tick both boxes and
     * press agree, which returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
    }
}

/*
 * Progress listener that sets the PageNode's completed flag once progress reports finished. The
 * ratio is ignored, and the flag is never cleared here.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.alrevio.tennisstar.mainmenu.playgames.ProgressListener;

class OptionListener implements ProgressListener {
  final PageNode page;

  OptionListener(PageNode page) {
    this.page = page;
  }

  @Override
  public void onProgress(int ratio, boolean finished) {
    if (finished) {
      page.completed = true;
    }
  }
}

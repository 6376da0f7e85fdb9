/*
 * Hides the shared loading dialog when run, if it has been created.
 */
package com.alrevio.game;

class DialogHideTask
  implements Runnable
{

@Override
public void run()
{
  if ( LoadingDialog.dialog != null )
    LoadingDialog.dialog.hide();
}

}

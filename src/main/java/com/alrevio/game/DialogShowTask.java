/*
 * Shows the shared loading dialog when run, doing nothing before it exists.
 */
package com.alrevio.game;

class DialogShowTask
  implements Runnable
{

@Override
public void run()
{
  if ( LoadingDialog.dialog != null )
    LoadingDialog.dialog.show();
}

}

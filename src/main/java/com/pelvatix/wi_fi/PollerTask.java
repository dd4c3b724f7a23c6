/*
 * Timer task that passes each scheduled tick to PollerService.onTimer.
 */
package com.pelvatix.wi_fi;

import java.util.TimerTask;

final class PollerTask extends TimerTask
{
    PollerTask()
    {
        super();
    }

    @Override
    public final void run()
    {
        PollerService.onTimer();
    }    
}

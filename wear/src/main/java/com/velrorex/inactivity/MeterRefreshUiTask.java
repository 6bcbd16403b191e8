/*
 * Runnable that calls refreshMeter on InactivityWearReceiver.appContext cast to the activity; any
 * other context there makes run throw ClassCastException.
 */
package com.velrorex.inactivity;

/**
 * Redraws the meter after a reminder.
 */
class MeterRefreshUiTask implements Runnable
{
    final InactivityWearReceiver receiver;

    MeterRefreshUiTask(InactivityWearReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        ((InactivityWearActivity) InactivityWearReceiver.appContext).refreshMeter();
    }
}

package com.velrorex.inactivity;

/**
 * Redraws the meter after a reminder.
 */
class ConsumeListener implements Runnable
{
    final InactivityWearReceiver receiver;

    ConsumeListener(InactivityWearReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        ((InactivityWearActivity) InactivityWearReceiver.appContext).refreshMeter();
    }
}

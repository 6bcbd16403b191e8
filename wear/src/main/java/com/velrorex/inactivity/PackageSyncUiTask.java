package com.velrorex.inactivity;

/**
 * Shows the coach again after the phone changed the unlocked coaches.
 */
class PackageSyncUiTask implements Runnable
{
    final InactivityWearReceiver receiver;

    PackageSyncUiTask(InactivityWearReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        ((InactivityWearActivity) InactivityWearReceiver.appContext).refreshCoach();
    }
}

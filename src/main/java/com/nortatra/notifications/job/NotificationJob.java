package com.nortatra.notifications.job;

import com.evernote.android.job.Job;

/**
 * Base of the jobs that post a notification from their extras when they run.
 */
public abstract class NotificationJob extends Job {
}

/*
 * Reports the stream node's string value to a LiveStreamTimestampListener as a start timestamp, or
 * as the stream ending when it is empty.
 */
package com.talnotec.app.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class TimeStampValueEventListener implements ValueEventListener {

    private LiveStreamTimestampListener listener;
    /**
     * True until the first snapshot. An empty first value is skipped, so no end is reported at
     * attach time; for values "", "120", "" the calls are none, timestamp 120, then ended.
     */
    private boolean readOnce = true;

    public TimeStampValueEventListener(LiveStreamTimestampListener pListener) {
        listener = pListener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if (listener != null) {
            String timeStampStr = dataSnapshot.getValue(String.class);
            if (TextUtils.isEmpty(timeStampStr) && readOnce) {
                readOnce = false;
                return;
            } else {
                readOnce = false;
            }

            if (TextUtils.isEmpty(timeStampStr)) {
                listener.onLiveStreamEnded();
            } else {
                // A non-numeric value throws NumberFormatException here.
                long timeStamp = Long.valueOf(timeStampStr);
                listener.onLiveStreamTimestampChanged(timeStamp);
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        if (listener != null) {
            listener.onReadError(databaseError.toException());
        }
    }
}

// Stand-in for Firebase Realtime Database's DatabaseReference: a single read of the JSON document.
package com.google.firebase.database;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the document once off the main thread, then calls onDataChange with its snapshot on
     * the main thread, or onCancelled when it can't be read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new FileReader(path)) {
                    final JsonElement value = JsonParser.parseReader(reader);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError("Can't read " + path + ": " + e));
                        }
                    });
                }
            }
        });
    }
}

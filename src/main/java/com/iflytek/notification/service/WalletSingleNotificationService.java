/*
 * Bound service that lets a remote caller show or remove one foreground notification: onBind hands
 * out a stub that promotes this service to the foreground with a given Notification, or drops that
 * state and removes it.
 */
package com.iflytek.notification.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.ISingleNotificationService;

public class WalletSingleNotificationService extends Service{
    
    private ISingleNotificationService.SingleNotificationStub notificationStub = new ISingleNotificationService.SingleNotificationStub() {
        
        @Override
        public void showNotification(Notification item) throws RemoteException {
            item.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            // Reusing the fixed id 1015 makes each later call replace the notification already
            // shown rather than add another.
            startForeground(1015, item);           
        }

        @Override
        public void hideNotification() throws RemoteException {
            stopForeground(true);            
        }
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        return notificationStub;
    }
    
}

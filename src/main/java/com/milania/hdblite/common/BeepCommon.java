/*
 * A single shared instance keeps the latest order counts for badges and alerts when they rise.
 * startBeep replaces the stored counts and, if any count went up and the beep setting is on, plays
 * a sound and vibrates. The change methods lower the stored counts locally as orders are viewed.
 * The next startBeep compares against these lowered counts, so a server count of 3 after a local
 * drop from 3 to 1 counts as an increase and alerts again.
 */
package com.milania.hdblite.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.MetaResponnse;

/**
 * 新订单提醒：保存最近一次各类订单的数量（界面角标用），数量增加时响铃并震动（设置里可关闭）
 */
public class BeepCommon {
    private static final long VIBRATE_TIME = 500L;
    private static BeepCommon mInstance;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    /** 最近一次的各类订单数量；还没有取到时为 null */
    public MetaResponnse mMetaResponnse;

    private BeepCommon(Context context) {
        // Keeps the application context when there is one, so the shared instance does not hold on
        // to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * synchronized stops two threads from each creating an instance, and only the context from the
     * first call is ever used.
     */
    public static synchronized BeepCommon getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BeepCommon(context);
        }
        return mInstance;
    }

    /**
     * 保存新的数量；与上次相比任一类增加（第一次则任一类不为 0）时提醒
     */
    public void startBeep(MetaResponnse meta) {
        if (meta == null) {
            return;
        }
        // The previous counts are kept before the field is replaced, so they can be compared with
        // the new ones.
        MetaResponnse old = mMetaResponnse;
        mMetaResponnse = meta;
        boolean hasNew;
        if (old == null) {
            // With no earlier counts, any non-zero total alerts; for example, all zeros except one
            // unread message gives 1 > 0.
            hasNew = meta.getToshopNum() + meta.getPayoverNum() + meta.getReserveNum() + meta.getTakeoutNum()
                    + meta.getCallingNum() + meta.getUnReadNum() > 0;
        } else {
            // An increase in any one category is enough, even if others drop; toshop going from 3
            // to 4 while takeout goes from 2 to 0 still alerts.
            hasNew = meta.getToshopNum() > old.getToshopNum() || meta.getPayoverNum() > old.getPayoverNum()
                    || meta.getReserveNum() > old.getReserveNum() || meta.getTakeoutNum() > old.getTakeoutNum()
                    || meta.getCallingNum() > old.getCallingNum() || meta.getUnReadNum() > old.getUnReadNum();
        }
        // The setting is read again on every call, and the counts above are stored even when the
        // alert is silent.
        if (hasNew && new DbConfig(mContext).isBeepNotice()) {
            playBeep();
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_TIME);
            }
        }
    }

    private void playBeep() {
        if (mMediaPlayer == null) {
            // The player is created on first use and reused afterwards. If create returns null, no
            // sound plays, but the vibration below still runs.
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.beep1);
        }
        if (mMediaPlayer != null) {
            // Seeking to 0 first makes a replay start from the beginning of the sound.
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    /** 释放提示音 */
    public void closeMediaPlayer() {
        if (mMediaPlayer != null) {
            // Nulling the field after release lets the next playBeep create a new player instead
            // of using a released one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** 已查看 num 个订桌订单，角标数量相应减少（不小于 0） */
    public void changeReserveNum(int num) {
        if (mMetaResponnse != null) {
            // Clamped at zero, so removing 5 from a count of 2 leaves 0, not -3. This does nothing
            // if no counts have been received yet.
            mMetaResponnse.setReserveNum(Math.max(0, mMetaResponnse.getReserveNum() - num));
        }
    }

    /** 已查看 num 个外卖订单 */
    public void changeTakeoutNumt(int num) {
        if (mMetaResponnse != null) {
            // Uses the same clamp at zero as changeReserveNum.
            mMetaResponnse.setTakeoutNum(Math.max(0, mMetaResponnse.getTakeoutNum() - num));
        }
    }

    /** 已查看 num 个到店订单 */
    public void changetoshopNum(int num) {
        if (mMetaResponnse != null) {
            // Lowers the dine-in count with the same clamp at zero.
            mMetaResponnse.setToshopNum(Math.max(0, mMetaResponnse.getToshopNum() - num));
        }
    }
}

/*
 * Takes export progress percentages in Message.what and relays each changed value to
 * VideoRenderer.messageHandler as message 21, with state 0 and the progress. The owner's
 * unusedStartTime works as a shared started flag. The computed rate and elapsed time are written
 * to VideoRenderer's static fields. When FxConfig allows preview or reports the device supported,
 * a diagnostic summary is logged, and it is toasted only when the device is supported.
 */
package hl.productor.export;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.NumberUtils;
import com.obrotix.videoshow.videoslide.util.TimeUtil;
import hl.productor.fxlib.FxConfig;

import java.math.BigDecimal;

class ProgressHandler extends Handler
{
	long lastTime = 0;
	boolean finished = false;
	int lastProgress = 0;
	final VideoRenderer owner;

	ProgressHandler(VideoRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		// Values outside 0..100 are not treated as progress and are ignored.
		if ((paramMessage.what > 100) || (paramMessage.what < 0)) {
			return;
		}
		// A zero unusedStartTime means timing has not started, so the first report records the
		// start time and clears finished and lastProgress.
		if (owner.unusedStartTime == 0.0F)
		{
			lastTime = TimeUtil.now();
			owner.unusedStartTime = 1.0F;
			finished = false;
			lastProgress = 0;
		}
		// Once finished, every message is dropped until unusedStartTime is back at 0.
		if (finished)
		{
			return;
		}

		if ((!FxConfig.isDeviceSupported(owner.context)) && (!FxConfig.canPreview(owner.context))) {
		} else {
			// Elapsed time per unit of output time: a now() difference of 5000 with outputTime 10
			// gives 5000/10000 = 0.5, rounded up to two places; an outputTime of 0 gives 0.
			float satRate = owner.outputTime == 0.0F?0f: ((TimeUtil.now() - lastTime) / (1000.0F * owner.outputTime));
			VideoRenderer.unusedFloat = NumberUtils.roundFloat(satRate, 2, BigDecimal.ROUND_UP);
			VideoRenderer.unusedLong = ((TimeUtil.now() - lastTime) / 1000L);
			String timeStr = "progress:" + paramMessage.what + "/" + 100 + "\n" + "Time/totalTime:" + NumberUtils.roundFloat(owner.outputTime > owner.totalDuration ? owner.outputTime - 1.0F/25 : owner.outputTime, 2, BigDecimal.ROUND_UP) + "/" + NumberUtils.roundFloat(owner.totalDuration, 2, BigDecimal.ROUND_UP) + "\n" + "passTime:" + VideoRenderer.unusedLong + "\n" + "rate:" + "1-" + VideoRenderer.unusedFloat + "\nframeCnt:" + owner.frameCount + "\nphoneScreen[w*h]:" + owner.screenMaxWidth + "*" + owner.screenMaxHeight + "\nopenGLView[w*h]:" + owner.viewWidth + "*" + owner.viewHeight + "\noutputVideo[w*h]:" + VideoRenderer.outputWidth + "*" + VideoRenderer.outputHeight;
			if (FxConfig.isDeviceSupported(owner.context))
			{
				ToastUtil.show(timeStr);
			}
			Logger.debug("MyView", timeStr);
		}

		Logger.debug("MyView", "lastProgress:" + lastProgress + " msg.what:" + paramMessage.what);
		// Repeated values are not forwarded, and because lastProgress starts at 0, a first report
		// of 0 is not sent either.
		if (lastProgress != paramMessage.what)
		{
			lastProgress = paramMessage.what;
			// the first report of 100 while not encoding marks the export as finished
			if ((paramMessage.what != 100) || (finished) || (owner.isEncoding))
			{
				Message localMessage2 = new Message();
				Bundle localBundle2 = new Bundle();
				localMessage2.what = 21;
				localBundle2.putInt("state", 0);
				localBundle2.putInt("progress", paramMessage.what);
				localMessage2.setData(localBundle2);
				VideoRenderer.messageHandler.sendMessage(localMessage2);
			}
			else
			{
				finished = true;
				Message localMessage1 = new Message();
				Bundle localBundle1 = new Bundle();
				localMessage1.what = 21;
				localBundle1.putInt("state", 0);
				localBundle1.putInt("progress", paramMessage.what);
				localMessage1.setData(localBundle1);
				VideoRenderer.messageHandler.sendMessage(localMessage1);
			}
		}

	}
}

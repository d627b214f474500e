/*
 * Carries a newly chosen Audio. MutePresenter.onMuteSelectAudioEvent reads it and ignores a null
 * event or a null audio.
 */
package mnc.audioeditor.mp3editor.musiceditor.mute.event;

import mnc.audioeditor.mp3editor.musiceditor.base.event.BaseEvent;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;

public class MuteSelectAudioEvent extends BaseEvent {
	private Audio audio;

	public MuteSelectAudioEvent(Audio audio) {
		this.audio = audio;
	}

	public Audio getAudio() {
		return audio;
	}
}

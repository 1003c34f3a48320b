/*
 * String constants that name player operations and callbacks. PlayerReportUtil.report puts one of
 * them between a prefix and a suffix to form a log tag.
 */
package cn.rongcloud.rtc.media.player.utils;

public interface PlayerReportTag {
    /**
     * Interface fields are implicitly public static final, so callers read them as
     * PlayerReportTag.CREATE without an instance.
     */
    String CREATE = "MediaPlayerCreate";
    String DESTROY = "MediaPlayerDestroy";
    String OPEN = "MediaPlayerOpen";
    String PLAY = "MediaPlayerPlay";
    String PAUSE = "MediaPlayerPause";
    String GET_VOLUME = "MediaPlayerGetVolume";
    String SET_VOLUME = "MediaPlayerSetVolume";
    String SET_VIDEO_VIEW = "MediaPlayerSetVideoView";

    String GET_VIDEO_VIEW = "MediaPlayerGetVideoView";
    String GET_MEDIA_INFO = "MediaPlayerGetMediaInfo";

    /**
     * The ON_ names tag callback records: the wrapper writes status records with them, and
     * PlayerNativeListener writes errors with them when no wrapper is set.
     */
    String ON_PLAYER_STATE_CHANGE = "MediaPlayerOnPlayerStateChanged";
    String ON_FIRST_VIDEO_FRAME = "MediaPlayerOnFirstVideoFrame";
    String ON_FIRST_AUDIO_FRAME = "MediaPlayerOnFirstAudioFrame";
    String ON_RECEIVE_SEI_DATA = "MediaPlayerOnReceiveSei";
    String ON_VIDEO_SIZE_CHANGED = "MediaPlayerOnVideoSizeChanged";

    String REGISTER_EVENT_LISTENER = "MediaPlayerRegisterEventListener";
    String UN_REGISTER_EVENT_LISTENER = "MediaPlayerUnRegisterEventListener";

    String REGISTER_AUDIO_FRAME_LISTENER = "MediaPlayerRegisterAudioFrameListener";
    String UN_REGISTER_AUDIO_FRAME_LISTENER = "MediaPlayerUnRegisterAudioFrameListener";

    String REGISTER_VIDEO_FRAME_LISTENER = "MediaPlayerRegisterVideoFrameListener";
    String UN_REGISTER_VIDEO_FRAME_LISTENER = "MediaPlayerUnRegisterVideoFrameListener";
}

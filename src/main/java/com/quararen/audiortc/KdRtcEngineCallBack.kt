package com.quararen.audiortc

/**
 * Every method has an empty default body, so an implementer overrides only the events it needs and
 * the rest are ignored. User ids arrive here as String, while KdRtcEngine.joinChannel takes an Int
 * uid.
 */
interface KdRtcEngineCallBack {

    /**
     * Reports one uid and volume pair per call rather than a list of AudioVolumeInfo.
     */
    fun onAudioVolumeIndication(uid: String, volume: Int) {}

    /**
     * 用于报告远端用户音频数据的带宽、延迟、丢包和网络质量。
     * @param stats
     */
    fun onRemoteAudioStats(stats: RemoteAudioStats) {}

    /**
     *   当用户的角色发生切换时的回调。
     *
     * :param new_role: 切换后的角色。
     */
    fun onClientRoleChanged(newRole: Int) {}

    /**
     *   音效播放结束的回调。
     *
     * :param sound_id: 音效的 ID。
     */
    fun onAudioEffectFinished(soundId: Int) {}


    /**
     *  开始通话
     * @param channel 频道名
     * @param uid 对象唯一标识
     */
    fun onJoinChannelSuccess(channel: String, uid: String) {}


    /**
     *  有人进入频道
     * @param uid 进入用户的唯一标识
     */
    fun onUserJoined(uid: String) {}

    /**
     *  离开频道
     */
    fun onLeaveChannel() {}


    /**
     *   有人离开频道
     * @param uid 离开用户唯一标识
     */
    fun onUserOffline(uid: String) {}


    /**
     *   需要更新token
     */
    fun onRequestToken() {}


    /**
     *  即将过期通知
     */
    fun onTokenPrivilegeWillExpire() {}


    /**
     * 断开连接
     */
    fun onConnectionLost() {}


    /**
     *   发生错误
     *   @param err 错误码
     */
    fun onError(err: Int) {}


    /**
     * 远端用户的音频统计信息
     */
    class RemoteAudioStats {
        /**
         * Fields start as an empty uid and zero counters, so a value never filled in reads the
         * same as a real zero.
         */
        var uid: String = ""
        var quality = 0 //远端用户当前网络的质量
        var networkTransportDelay = 0 // 远端用户发送的音频的网络延迟
        var jitterBufferDelay = 0 // 远端用户音频 Jitter 延迟
        var audioLossRate = 0 // 远端用户音频丢包率
        var numChannels = 0 // 远端用户音频声道数
        var receivedSampleRate = 0 // 远端用户音频采样率
        var receivedBitrate = 0 // 远端用户音频码率
        var totalFrozenTime = 0
        var frozenRate = 0
    }

    /**
     * 本地用户的音频统计数据
     */
    class LocalAudioStats {
        var numChannels = 0 // 音频声道数
        var sentSampleRate = 0 // 音频采样率
        var sentBitrate = 0 // 音频码率
    }

    /**
     * 包括用户 ID 和音量信息
     */
    class AudioVolumeInfo {
        var uid: String = ""
        var volume = 0
    }
}

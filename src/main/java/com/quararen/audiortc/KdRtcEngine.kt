package com.quararen.audiortc

/**
 * Most calls return an Int status code, and the interface leaves its meaning to the
 * implementation. setAudioProfile, adjustRecordingSignalVolume, enableInEarMonitoring,
 * setInEarMonitoringVolume, setPreferAudioCodec and destroy return nothing, so callers cannot
 * check whether they succeeded. joinChannel accepts a null token, but renewToken requires a
 * non-null one. Mixing position and duration are read back as Long, while setAudioMixingPosition
 * takes an Int. A position above Int.MAX_VALUE can be read but cannot be passed back unchanged.
 */
interface KdRtcEngine {

    /**
     * 设置引擎场景配置
     * @param audioProfile 音乐跟场景
     * @param scenario 模式设置
     */
    fun setAudioProfile(audioProfile: AudioProfile, scenario: Scenario)

    /**
     * 获取支持的场景
     */
    fun getSuportPreset(): MutableList<Preset>

    /**
     * 设置场景效果
     */
    fun setLocalVoiceReverbPreset(preset: Preset): Int

    /**
     * 获取支持的变声
     */
    fun getSuportVoiceChanger(): MutableList<VoiceChanger>

    /**
     * 设置变声效果
     */
    fun setLocalVoiceChanger(voiceChanger: VoiceChanger): Int

    /**
     * 播放音乐
     * @param filePath 音频文件的绝对路径
     * @param replace 是否替换来自麦克风的输入流
     * @param cycle 音频文件的循环播放次数
     */
    fun startAudioMixing(
        filePath: String, //音频文件的绝对路径
        replace: Boolean, //是否替换来自麦克风的输入流
        cycle: Int //循环播放次数
    ): Int

    /**
     * 暂停播放音乐
     */
    fun pauseAudioMixing(): Int

    /**
     * 停止播放声音文件
     */
    fun stopAudioMixing(): Int

    /**
     * 音量调整
     */
    fun adjustAudioMixingVolume(volume: Int): Int

    /**
     * 继续播放
     */
    fun resumeAudioMixing(): Int

    /**
     * 设置音乐文件的播放位置
     */
    fun setAudioMixingPosition(pos: Int): Int

    /**
     * 获取当前的播放时间
     */
    fun getAudioMixingCurrentPosition(): Long

    /**
     * 获取音乐文件的总时长
     */
    fun getAudioMixingDuration(): Long


    /**
     * 录音音量调整
     * [volume] 音量
     */
    fun adjustRecordingSignalVolume(volume: Int)

    /**
     * 播放音量调整
     * [volume] 音量
     */
    fun adjustPlaybackSignalVolume(volume: Int): Int


    /**
     * 角色设置
     * @param role 用户角色
     */
    fun setClientRole(role: Role): Int

    /**
     * 开启/关闭本地音频采集
     * [enabled] 是否开启
     */
    fun enableLocalAudio(enabled: Boolean): Int

    /**
     * 设置频道模式
     * 调用 setClientRole 时可切换用户角色，进行连麦。
     */
    fun setChannelProfile(profile: ChannelProfile): Int

    /**
     * 获取音效管理器
     */
    fun getAudioEffectManager(): KdAudioEngine


    /**
     *  声音信息监听
     *  [interval] 监听的间隔时间
     *  [smooth] 平滑系数
     *  [report_vad] VAD
     */
    fun enableAudioVolumeIndication(interval: Int, smooth: Int, report_vad: Boolean): Int

    /**
     *  连接状态
     */
    fun getConnectionState(): Int

    /**
     * 加入频道
     * [token] 频道 token
     * [channelName] 频道号
     * [optionalUid] 用户 ID
     */
    fun joinChannel(token: String?, channelName: String, optionalUid: Int): Int


    /**
     * 静音不上传到房间
     * @param muted 是否静音
     */
    fun muteLocalAudioStream(muted: Boolean): Int


    /**
     * 关闭/开启本地耳返功能
     * @param enabled
     */
    fun enableInEarMonitoring(enabled: Boolean)


    /**
     * 设置本地耳返音量
     * @param volume 音量
     */
    fun setInEarMonitoringVolume(volume: Int)


    /**
     * 销毁
     */
    fun destroy()


    /**
     * 离开频道
     */
    fun leaveChannel(): Int


    /**
     * 重新更换token,  token 过期时，您需要重新生成一个 Token，并调用该接口使用新 Token 
     * [token]  新的token
     */
    fun renewToken(token: String): Int


    /**
     * 设置是否接收对端的声音
     * [muted]  true为不接受，false为接受
     */
    fun muteAllRemoteAudioStreams(muted: Boolean): Int

    /**
     * 设置编码器的格式等
     * [codecType] 编码格式
     * [bitrate] 声音的比特率，每秒传输的bit 数
     * [channels] 声道数
     */
    fun setPreferAudioCodec(codecType: Int, bitrate: Int, channels: Int)

    /**
     *  启用外部音源
     *  [enabled] 是否启用
     *  [sampleRate] 采样率
     *  [channels] 声道数
     */
    fun setExternalAudioSource(enabled: Boolean, sampleRate: Int, channels: Int): Int

    /**
     * 推送外部音源
     * [data]  pcm 数据
     * [timestamp] 时间戳
     */
    fun pushExternalAudioFrame(data: ByteArray, timestamp: Long): Int


    /**
     * 设置混音内容的采样率等信息
     */
    fun setMixedAudioFrameParameters(sampleRate: Int, samplesPerCall: Int): Int


    /**
     * Takes the same four values, in the same order, as setPlaybackAudioFrameParameters below.
     * Keep the two signatures aligned when changing either.
     */
    fun setRecordingAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    ): Int

    /**
     *   设置播放音频数据格式
     *      [sampleRate] 采样率
     *       [channel]  声道数
     *       [mode]  使用模式
     *       [samplesPerCall] 采样点数
     */
    fun setPlaybackAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    ): Int
}

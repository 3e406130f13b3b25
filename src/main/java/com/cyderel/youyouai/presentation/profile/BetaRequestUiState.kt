package com.cyderel.youyouai.presentation.profile

/**
 * 内测申请 UI 状态
 */
data class BetaRequestUiState(
    val isLoading: Boolean, // 是否正在加载
    val showButton: Boolean, // 是否显示按钮
    val buttonEnabled: Boolean, // 按钮是否可用
    val statusMessage: String?, // 状态消息
    val statusMessageType: BetaStatusMessageType, // 状态消息类型
    val errorMessage: String?, // 错误消息
    val buttonLabel: String?, // 按钮显示文本
    val buttonAction: BetaButtonAction? // 按钮点击后的操作
)

/**
 * 按钮操作类型
 */
enum class BetaButtonAction {
    /**
     * The state holds this as nullable, so a state may carry no button action.
     */
    APPLY_INTERNAL_TEST, // 申请内测
    SUBSCRIBE            // 订阅会员
}

// Stand-in for the youth-mode library's PwdInputDialog (not served): asks for the youth-mode
// password (field tagged "pwd") and hands it to its listener on confirm (button tagged "confirm");
// it stays open until dismissed. Called members only.
package youth.mode.ui.dialog.password.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class PwdInputDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun onPwdConfirmed(pwd: String)
    }

    private var listener: Listener? = null

    init {
        setTitle("请输入青少年模式密码")
        setCancelable(false)
        val pwd = EditText(context).apply { tag = "pwd" }
        val confirm = Button(context).apply {
            tag = "confirm"
            text = "确定"
            setOnClickListener { listener?.onPwdConfirmed(pwd.text.toString()) }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(pwd)
            addView(confirm)
        })
    }

    fun setOnConfirmListener(listener: Listener) {
        this.listener = listener
    }
}

// Stand-in for the Toro library's Container, which no registry serves: a plain RecyclerView
// that plays no media.
package im.ene.toro.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class Container(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)

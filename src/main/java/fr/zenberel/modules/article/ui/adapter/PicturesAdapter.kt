/*
 * Feeds a RecyclerView with one image cell per URL: each cell is inflated from the picture item
 * layout, Picasso loads its URL into the ImageView, and a tap reports that URL to onImageClicked.
 */
package fr.zenberel.modules.article.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import fr.zenberel.modules.article.R

class PicturesAdapter(private val urls: List<String>, private val onImageClicked: (url: String) -> Unit) : RecyclerView.Adapter<PicturesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return this.urls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_article_complex_block_picture_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url: String = this.urls[position]
        // A width of 0 makes Picasso keep the aspect ratio while scaling to 300 pixels high; the
        // placeholder shows until loading ends.
        Picasso.get().load(url).resize(0, 300).placeholder(R.drawable.widget_placeholder).into(holder.picture)
        // The listener is replaced on every bind, so a recycled cell reports its current URL.
        holder.itemView.setOnClickListener { onImageClicked(url) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picture: ImageView = this.itemView.findViewById(R.id.picture)
    }
}

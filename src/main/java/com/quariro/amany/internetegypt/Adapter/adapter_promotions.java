/*
 * Shows promotion entries as rows holding their key text and a next-step image, and reports a tap
 * on that image to a listener. The host creates the adapter with its context and list, then
 * registers an interfacePremotion through setListener. onBindViewHolder attaches a click handler
 * to img_next that passes the bound entry's value and key, in that order.
 */
package com.quariro.amany.internetegypt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.amany.internetegypt.Model.Promotions;
import com.quariro.amany.internetegypt.R;

import java.util.ArrayList;

public class adapter_promotions extends RecyclerView.Adapter<adapter_promotions.ViewHolder> {

    Context context;
    ArrayList<Promotions> arr_promotions;
    interfacePremotion interfacePremotion;


    /**
     * Must run before the user can tap a row's next-step image, because the click handler calls
     * this field directly and it starts out null.
     */
    public void setListener(adapter_promotions.interfacePremotion listener) {
        interfacePremotion=listener;
    }

    public  adapter_promotions(Context context, ArrayList<Promotions> arr_promotions){

        this.arr_promotions=arr_promotions;
        this.context=context;




    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.list_item_promotion,
                parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.text.setText(arr_promotions.get(position).getKey());

        holder.img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the image responds, since the text view gets no listener. Value comes first
                // and key second, matching clickPremotion's parameter order.
                interfacePremotion.clickPremotion(arr_promotions.get(position).getValue(),arr_promotions.get(position).getKey());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arr_promotions.size();
    }


    public class   ViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView img_next;

        public ViewHolder(View itemView) {
            super(itemView);

            text=itemView.findViewById(R.id.item_Promotion);
            img_next=itemView.findViewById(R.id.img_next_step);

        }
    }

    public interface  interfacePremotion{

        public void clickPremotion(String Value,String key);

    }

}

/*
 * Shows a list of CardList entries as tappable cards and keeps at most one of them highlighted as
 * the current choice. onCreateViewHolder inflates list_item_chargecards, the ViewHolder finds the
 * card and its label, and onBindViewHolder sets each label to the entry's key and colours it by
 * comparing with checkedPosition. A tap is acted on only when AppStatus reports the device online.
 * It moves the highlight from the card held in lastChecked to the tapped one, then passes the
 * position, key and value to the hosting context through interfaceCards.
 */
package com.quariro.amany.internetegypt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.amany.internetegypt.Model.CardList;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;

import java.util.ArrayList;

public class adapterCards extends RecyclerView.Adapter<adapterCards.ViewHolder> {

    /**
     * The context must implement interfaceCards, because the cast below throws ClassCastException
     * otherwise; the adapter can therefore only be built by a host that takes the selection
     * callbacks.
     */
    public adapterCards(Context context, ArrayList<CardList> cardLists) {

        this.cardLists = cardLists;
        this.context = context;
        interfaceCards=(interfaceCards)context;



    }

    /**
     * The highlighted card of this adapter and its position. At most one card shows the app_color
     * background at a time.
     */
    private CardView lastChecked = null;

    private TextView lastCheckedText=null;

    /**
     * Index of the chosen card, or -1 before any tap so that no row starts highlighted.
     */
    private int checkedPosition = -1;

    ArrayList<CardList> cardLists;
    Context context;
    interfaceCards interfaceCards;

    public  interface  interfaceCards{
        /**
         * The position arrives as a decimal string, for example "3" for the fourth card, together
         * with that entry's key and value.
         */
        void itemClick(String position,String key,String value);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.list_item_chargecards, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        viewHolder.textCards.setText(cardLists.get(position).getKey());
        // A recycled view shows the highlight only if it now holds the chosen card.
        viewHolder.cardViewCards.setCardBackgroundColor(context.getResources().getColor(position == checkedPosition ? R.color.app_color : R.color.gray));
        viewHolder.textCards.setTextColor(context.getResources().getColor(position == checkedPosition ? R.color.white : R.color.app_color));
        // Remembering the bound views here lets the next tap un-highlight the chosen card even
        // after it was scrolled away and rebound into another holder.
        if (position == checkedPosition) {
            lastChecked = viewHolder.cardViewCards;
            lastCheckedText = viewHolder.textCards;
        }


        viewHolder.cardViewCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps leave the selection and colours untouched and only show the
                // check_internet message.
                if (AppStatus.getInstance(context.getApplicationContext()).isOnline()) {
                    checkedPosition = position;

                    // On the first selection there is nothing to un-highlight, so the tapped card
                    // is just coloured and reported.
                    if (lastChecked == null) {
                        lastChecked = viewHolder.cardViewCards;
                        lastCheckedText =viewHolder.textCards;

                        lastChecked.setCardBackgroundColor(context.getResources().getColor(R.color.app_color));

                        lastCheckedText.setTextColor(context.getResources().getColor(R.color.white));


                        interfaceCards.itemClick(position+"",cardLists.get(position).getKey(),cardLists.get(position).getValue());

                    } else {


                        // The previous card goes back to gray with app_color text before the
                        // highlight moves. Tapping the already chosen card again resets it here
                        // and recolours it just below, so it stays highlighted and the callback
                        // fires again.
                        lastChecked.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                        lastCheckedText.setTextColor(context.getResources().getColor(R.color.app_color));


                        lastChecked = viewHolder.cardViewCards;


                        lastCheckedText =viewHolder.textCards;


                        lastChecked.setCardBackgroundColor(context.getResources().getColor(R.color.app_color));

                        lastCheckedText.setTextColor(context.getResources().getColor(R.color.white));

                        interfaceCards.itemClick(position+"",cardLists.get(position).getKey(),cardLists.get(position).getValue());

                    }



                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }




            }
        });

    }

    @Override
    public int getItemCount() {
        return cardLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardViewCards;
        TextView textCards;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardViewCards = itemView.findViewById(R.id.cardCards);
            textCards = itemView.findViewById(R.id.textCards);

        }
    }


}

/*
 * Lists invoice proforma records, one list_item_performa row per InvoiceDetails entry. The
 * ViewHolder looks up six text views once per inflated row, and onBindViewHolder fills them from
 * the entry at the given position: amount, package name, package net amount, proforma number, date
 * and creating user. No view in a row gets a listener, so the list is display only.
 */
package com.quariro.amany.internetegypt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.amany.internetegypt.Model.InvoiceDetails;
import com.quariro.amany.internetegypt.R;

import java.util.ArrayList;

public class adapter_performa extends RecyclerView.Adapter<adapter_performa.ViewHolder> {

    Context context;
    ArrayList<InvoiceDetails> arr;

    /**
     * Takes the list before the context, the reverse of the promotions adapter's order. The list
     * reference is kept as passed, so entries added to it later appear only after the RecyclerView
     * is notified of the change.
     */
    public  adapter_performa(ArrayList <InvoiceDetails >arr, Context context){

        this.context=context;
        this.arr=arr;





    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.list_item_performa,
                parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        holder.amount.setText(arr.get(position).getAmount());
        holder.packageName.setText(arr.get(position).getPackagenName());
        holder.packageNetAmount.setText(arr.get(position).getPackageNetAmount());
        holder.perforamaNum.setText(arr.get(position).getProformaNumber());
        holder.performaDate.setText(arr.get(position).getProformaDate());
        holder.user.setText(arr.get(position).getCreationUser());






    }

    @Override
    public int getItemCount() {

        // The row count follows the list size; an empty list shows no rows.
        return arr.size();
    }


    public class  ViewHolder extends RecyclerView.ViewHolder{

        TextView perforamaNum,performaDate,amount,packageName,packageNetAmount,user;


        public ViewHolder(View itemView) {
            super(itemView);

            amount=itemView.findViewById(R.id.amount_performa);
            packageName=itemView.findViewById(R.id.packageName_performa);
            packageNetAmount=itemView.findViewById(R.id.packageNet_performa);
            performaDate=itemView.findViewById(R.id.date_performa);
            user=itemView.findViewById(R.id.user_performa);
            perforamaNum=itemView.findViewById(R.id.number_performa);


        }
    }
}

/*
 * Lists Report entries, each with a section that opens and closes under the row.
 * onCreateViewHolder inflates list_item_reports, and the ViewHolder finds six text views plus the
 * lin_data layout. onBindViewHolder fills type, amount, net, time, notes and phone from the entry,
 * hides lin_data and makes the notes text a toggle for it. The open state lives only in the bound
 * click handler and is not kept across rebinding, so a row scrolled away and back returns closed.
 */
package com.quariro.amany.internetegypt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.amany.internetegypt.Model.Report;
import com.quariro.amany.internetegypt.R;

import java.util.ArrayList;

public class adapter_reports extends RecyclerView.Adapter<adapter_reports.ViewHolder> {

    Context context;
    ArrayList<Report> reports;

    public adapter_reports(ArrayList<Report> reports,Context context){

        this.context=context;
        this.reports=reports;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.list_item_reports,
                parent,false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        // A one-element array lets the anonymous listener change the flag, since a captured local
        // must be effectively final. It restarts at 0 on each bind, with lin_data hidden, so the
        // first tap after binding always shows it.
        final int[] shown = {0};
        // Hiding on every bind matters because holders are recycled. Without it, a row could
        // inherit another row's open section while its own flag says closed.
        holder.lin_data.setVisibility(View.GONE);


        holder.amount.setText(reports.get(position).getAmount());
        holder.net.setText(reports.get(position).getNet());
        // The date view shows the entry's time value.
        holder.date.setText(reports.get(position).getTime());
        holder.notes.setText(reports.get(position).getNotes());
        holder.type.setText(reports.get(position).getType());
        holder.phone.setText(reports.get(position).getPhone());


        holder.notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag alternates between 1 and 0, so successive taps on notes show and then
                // hide lin_data. Only this handler and the bind set the flag, so no other value
                // occurs.
                if(shown[0] ==1){
                    shown[0] =0;
                    holder.lin_data.setVisibility(View.GONE);
                }else if(shown[0] ==0){
                    shown[0] =1;
                    holder.lin_data.setVisibility(View.VISIBLE);
                }


            }
        });







    }

    @Override
    public int getItemCount() {
        return reports.size();
    }


    public class  ViewHolder extends RecyclerView.ViewHolder{
        TextView net,date,amount,type,notes,phone;
LinearLayout lin_data;
        public ViewHolder(View itemView) {
            super(itemView);
            type=itemView.findViewById(R.id.type_report);
            amount=itemView.findViewById(R.id.amount_report);
            net=itemView.findViewById(R.id.net_report);
            date=itemView.findViewById(R.id.time_report);
            notes=itemView.findViewById(R.id.notes_report);
            phone=itemView.findViewById(R.id.phone_report);
            lin_data=itemView.findViewById(R.id.lin_data);





        }
    }


}

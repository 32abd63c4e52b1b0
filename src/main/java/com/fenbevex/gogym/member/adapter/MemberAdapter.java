/*
 * Binds SMS-recipient rows with tick boxes and remembers each row's tick state. The host passes
 * the member list, a selection listener and the selectAll flag to the constructor. From then on,
 * every tick change updates the checked array and then reports the mobile number through the
 * listener.
 */
package com.fenbevex.gogym.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Member rows with a tick box for picking SMS recipients. Ticking or unticking a row reports the
 * member's mobile number to the host. With selectAll "1" every row starts ticked (the host has
 * already added every number); otherwise every row starts unticked.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    /**
     * Only the mobile number is reported, so two members sharing a number cannot be told apart by
     * the host.
     */
    public interface MemberSelectionListener {
        void onMemberSelected(String cellPhone);

        void onMemberDeselected(String cellPhone);
    }

    private List<Member> members;
    private MemberSelectionListener listener;
    /**
     * Parallel to members by position and sized once in the constructor, so the member list must
     * not grow afterwards or binding would index past the array.
     */
    private boolean[] checked;

    public MemberAdapter(List<Member> members, MemberSelectionListener listener, String selectAll) {
        this.members = members;
        this.listener = listener;
        this.checked = new boolean[members.size()];
        // Only the exact string "1" selects all; null or any other value leaves every entry false.
        // The literal comes first, so a null selectAll does not throw.
        if ("1".equals(selectAll)) {
            java.util.Arrays.fill(checked, true);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_member, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final Member member = members.get(position);
        // Captured per bind, so a recycled holder's new listener writes to the position it is
        // currently showing.
        final int pos = position;
        holder.nameView.setText(member.getMemberName() + " (" + member.getMemId() + ")");
        holder.phoneView.setText(member.getCellPhone());
        holder.dueView.setText(member.getDueAmount());

        // The listener is removed before the state is restored so that binding reports nothing.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(checked[pos]);
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // State is recorded before the listener check, so ticks survive scrolling and
                // rebinding even when no listener was supplied.
                checked[pos] = isChecked;
                if (listener == null) {
                    return;
                }
                if (isChecked) {
                    listener.onMemberSelected(member.getCellPhone());
                } else {
                    listener.onMemberDeselected(member.getCellPhone());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which fires the change listener
                // exactly as a direct tap on the box would.
                holder.selectBox.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView dueView;
        CheckBox selectBox;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_member_mobile);
            dueView = (TextView) itemView.findViewById(R.id.tv_member_due);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_member_select);
        }
    }
}

/*
 * Shows task cards where at most one position is expanded, marked by expandedPosition, with -1 for
 * none. A separate editing flag makes that expanded card's title editable. Each holder's buttons
 * and field report through small relay objects to holder methods, and those call the
 * KanbanListener the holder was given, which is this adapter. Its overrides change the expanded
 * and editing state before passing each event on to the outer listener. A tap on a card reaches
 * onItemToggle, which animates the change with the shared AutoTransition. setTasks and
 * setTouchHelper must run before binding and holder creation, because getItemCount reads tasks and
 * each holder keeps the touch helper it was built with.
 */
package dev.bmax.pocketkanban.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.callback.KanbanListener;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.util.AndroidUtils;
import dev.bmax.pocketkanban.view.ActionEditText;

import java.util.Collections;
import java.util.List;

public class TaskCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements KanbanListener {
  /**
   * An index into tasks; moveTask keeps it pointing at the same task when items move.
   */
  private int expandedPosition = -1;
  /**
   * Takes effect only on the expanded card: onBindViewHolder enables the title only when a card is
   * both selected and editing.
   */
  private boolean editing;
  private List<TaskInfo> tasks;
  private Activity activity;
  private RecyclerView recyclerView;
  private KanbanListener listener;
  private ItemTouchHelper touchHelper;
  /**
   * One transition object is reused for every toggle.
   */
  private Transition transition;

  public static class CardViewHolder extends RecyclerView.ViewHolder {
    final ImageView deleteButton;
    final ImageView editButton;
    final ImageView dragButton;
    final ImageView forwardButton;
    final ActionEditText titleEdit;
    final CardView card;
    /**
     * Fixed when the holder is created, so a holder made before setTouchHelper keeps a null
     * helper.
     */
    final ItemTouchHelper dragHelper;

    @SuppressLint("ClickableViewAccessibility")
    CardViewHolder(
        final View itemView,
        final ExpandListener expandListener,
        final KanbanListener listener,
        final ItemTouchHelper dragHelper
    ) {
      super(itemView);
      this.dragHelper = dragHelper;
      titleEdit = (ActionEditText) itemView.findViewById(R.id.et_task);
      // This also fires for setText during binding, so every bind reports onNameChanged with the
      // bound text.
      titleEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          if (listener != null) {
            listener.onNameChanged(getAdapterPosition(), titleEdit.getText().toString());
          }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
      });
      titleEdit.setOnEditorActionListener(new EditorActionRelay(this, listener));
      titleEdit.setBackPressListener(new BackPressRelay(this, listener));
      editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
      // The edit button reports onEditClicked, which in this adapter switches editing on.
      editButton.setOnClickListener(new EditClickRelay(this, listener));
      deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
      deleteButton.setOnClickListener(new DeleteClickRelay(this, listener));
      forwardButton = (ImageView) itemView.findViewById(R.id.iv_forward);
      forwardButton.setOnClickListener(new ForwardClickRelay(this, listener));
      dragButton = (ImageView) itemView.findViewById(R.id.iv_drag);
      // Dragging starts only from this handle, through onDragTouch.
      dragButton.setOnTouchListener(new TaskDragTouchListener(this, dragHelper));
      card = (CardView) itemView.findViewById(R.id.cv_task);
      card.setOnClickListener(new CardClickRelay(this, expandListener));
    }

    /**
     * Each click handler reads getAdapterPosition when it runs, so the position includes moves
     * made since binding.
     */
    final void onExpandClick(ExpandListener listener, View view) {
      if (listener != null) {
        listener.onExpandToggled(getAdapterPosition());
      }
    }

    final void onForwardClick(KanbanListener listener, View view) {
      if (listener != null) {
        listener.onStatusChanged(getAdapterPosition());
      }
    }

    final void onEditClick(KanbanListener listener, View view) {
      if (listener != null) {
        listener.onEditClicked(getAdapterPosition());
      }
    }

    final void onDeleteClick(KanbanListener listener, View view) {
      if (listener != null) {
        listener.onDeleteClicked(getAdapterPosition());
      }
    }

    /**
     * Only ACTION_DOWN hands the holder to dragHelper.startDrag; returning false leaves the touch
     * unconsumed.
     */
    final boolean onDragTouch(ItemTouchHelper dragHelper, View view, MotionEvent event) {
      // Starting on the first touch-down means the drag begins without a long press.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        dragHelper.startDrag(this);
      }
      return false;
    }

    final boolean onEditorAction(KanbanListener listener, TextView view, int actionId, KeyEvent event) {
      // Actions other than Done are not consumed; Done with a null listener still clears focus but
      // returns false.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        titleEdit.clearFocus();
        if (listener != null) {
          listener.onEditFinished(getAdapterPosition(), titleEdit.getText().toString());
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    /**
     * Same as the Done path of onEditorAction, but with no return value.
     */
    final void finishEditing(KanbanListener listener) {
      titleEdit.clearFocus();
      if (listener != null) {
        listener.onEditFinished(getAdapterPosition(), titleEdit.getText().toString());
      }
    }
  }

  public TaskCardAdapter(Activity activity, RecyclerView recycler, KanbanListener listener) {
    this.activity = activity;
    this.recyclerView = recycler;
    this.listener = listener;
    this.transition = new AutoTransition();
    // 150 ms with a fast-out, slow-in curve for every expand or collapse.
    transition.setDuration(150L);
    transition.setInterpolator(new FastOutSlowInInterpolator());
  }

  public void setTasks(List<TaskInfo> tasks) {
    this.tasks = tasks;
  }

  public void setTouchHelper(ItemTouchHelper helper) {
    this.touchHelper = helper;
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.cards_list_item, parent, false);
    // The adapter gives itself as the KanbanListener, so holder events go through its overrides
    // before they reach the outer listener.
    return new CardViewHolder(view, new CardExpandRelay(this), this, touchHelper);
  }

  /**
   * Expanding always enters editing mode; a previously expanded position is passed to notifyItemChanged after
   * expandedPosition has already moved on.
   */
  public void expandTask(int position) {
    editing = true;
    if (expandedPosition != -1) {
      int oldPos = expandedPosition;
      expandedPosition = position;
      notifyItemChanged(oldPos);
    } else {
      // Only the old position is notified here, and onExpandedPositionChanged is not reported.
      expandedPosition = position;
    }
  }

  /**
   * Does nothing when no card is expanded. Otherwise it clears the expansion, hides the keyboard
   * if editing, and redraws the old card without reporting the change.
   */
  public void collapseExpanded() {
    if (expandedPosition != -1) {
      int oldPos = expandedPosition;
      expandedPosition = -1;
      if (editing) {
        editing = false;
        AndroidUtils.hideKeyboard(activity);
      }
      notifyItemChanged(oldPos);
    }
  }

  public void moveTask(int fromPosition, int toPosition) {
    // Swaps move the item one step at a time. Example: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
    if (fromPosition < toPosition) {
      for (int i = fromPosition; i < toPosition; i++) {
        Collections.swap(tasks, i, i + 1);
      }
    } else {
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(tasks, i, i - 1);
      }
    }
    // Keeps the expanded task selected. In the example, an expanded 1 becomes 3, and an expanded 2
    // (C) becomes 1; moving 3 to 1 turns an expanded 2 into 3.
    if (expandedPosition != -1) {
      if (expandedPosition == fromPosition) {
        expandedPosition = toPosition;
      } else {
        if (fromPosition < toPosition) {
          if (expandedPosition >= fromPosition && expandedPosition <= toPosition) {
            expandedPosition--;
          }
        } else if (fromPosition > toPosition) {
          if (expandedPosition <= fromPosition && expandedPosition >= toPosition) {
            expandedPosition++;
          }
        }
      }
    }
    // Notified only after the list and expandedPosition are both updated.
    notifyItemMoved(fromPosition, toPosition);
  }

  /**
   * While editing, a tap on the editing card changes nothing, and a tap on any other card ends
   * editing first. Example: with 2 expanded, tapping 5 redraws 2 and 5 and reports 5; tapping 5
   * again redraws 5 and reports -1.
   */
  final void onItemToggle(int position) {
    if (editing) {
      if (expandedPosition == position) {
        return;  // Don't change any states
      } else {
        // Abort editing state
        editing = false;
        AndroidUtils.hideKeyboard(activity);
      }
    }
    // Expansion animation
    TransitionManager.beginDelayedTransition(recyclerView, transition);
    // notifyItemChanged is called with the old expanded position before it is replaced.
    if (expandedPosition != -1) {
      notifyItemChanged(expandedPosition);
    }
    if (expandedPosition != position) {
      expandedPosition = position;
      notifyItemChanged(position);
    } else {
      expandedPosition = -1;
    }
    // Reported on every toggle, including -1 when a card collapses.
    onExpandedPositionChanged(expandedPosition);
  }

  // RecyclerView.Adapter

  @Override
  public int getItemCount() {
    return tasks.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof CardViewHolder) {
      CardViewHolder viewHolder = (CardViewHolder) holder;
      final boolean selected = position == expandedPosition;
      final TaskInfo task = tasks.get(position);
      viewHolder.titleEdit.setText(task.getText());
      viewHolder.card.setActivated(selected);
      // The editing card gets focus, a cursor at the end of its text, and the keyboard; every
      // other card is made non-focusable and loses focus.
      if (selected && editing) {
        viewHolder.titleEdit.setTouchable(true);
        viewHolder.titleEdit.setCursorVisible(true);
        viewHolder.titleEdit.setFocusable(true);
        viewHolder.titleEdit.setFocusableInTouchMode(true);
        viewHolder.titleEdit.requestFocus();
        // Runs after setText, so the length matches the text now in the field.
        viewHolder.titleEdit.setSelection(task.getText().length());
        AndroidUtils.showKeyboard(activity, recyclerView);
      } else {
        viewHolder.titleEdit.setTouchable(false);
        viewHolder.titleEdit.setCursorVisible(false);
        viewHolder.titleEdit.setFocusable(false);
        viewHolder.titleEdit.setFocusableInTouchMode(false);
        viewHolder.titleEdit.clearFocus();
      }
      // The four action buttons show only on the expanded card.
      viewHolder.dragButton.setVisibility(selected ? View.VISIBLE : View.GONE);
      viewHolder.deleteButton.setVisibility(selected ? View.VISIBLE : View.GONE);
      viewHolder.editButton.setVisibility(selected ? View.VISIBLE : View.GONE);
      viewHolder.forwardButton.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
  }

  // KanbanListener

  @Override
  public void onExpandedPositionChanged(int position) {
    if (listener != null) {
      listener.onExpandedPositionChanged(position);
    }
  }

  @Override
  public void onEditFinished(int position, String text) {
    // Editing is switched off before the redraw, so the card binds as read-only; the keyboard is
    // hidden after the outer listener runs.
    editing = false;
    notifyItemChanged(position);
    if (listener != null) {
      listener.onEditFinished(position, text);
    }
    AndroidUtils.hideKeyboard(activity);
  }

  @Override
  public void onNameChanged(int position, String name) {
    if (listener != null) {
      listener.onNameChanged(position, name);
    }
  }

  @Override
  public void onStatusChanged(int position) {
    // Reached from onForwardClick; editing ends and the keyboard hides before the listener runs.
    if (editing) {
      editing = false;
      AndroidUtils.hideKeyboard(activity);
    }
    if (listener != null) {
      listener.onStatusChanged(position);
    }
  }

  @Override
  public void onEditClicked(int position) {
    // Set before forwarding, so the listener and the notifyItemChanged call both see editing on.
    editing = true;
    if (listener != null) {
      listener.onEditClicked(position);
    }
    notifyItemChanged(position);
  }

  @Override
  public void onDeleteClicked(int position) {
    // Ends editing before passing the delete on; the adapter itself neither removes the task nor
    // notifies.
    if (editing) {
      editing = false;
      AndroidUtils.hideKeyboard(activity);
    }
    if (listener != null) {
      listener.onDeleteClicked(position);
    }
  }

  /**
   * Implemented by CardExpandRelay, which each holder receives from onCreateViewHolder.
   */
  interface ExpandListener {
    void onExpandToggled(int position);
  }
}

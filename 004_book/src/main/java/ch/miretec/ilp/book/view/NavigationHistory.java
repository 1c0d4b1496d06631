/*
 * Keeps a back/forward history of arbitrary items in two stacks. previousStack holds visited items
 * with the most recent on top, and nextStack holds the items stepped back over. push records a
 * visit, goBack moves the top item to nextStack and returns the one beneath it, and goForward
 * moves an item back again. Each stack trims its oldest (bottom) entry when it grows past the
 * capacity, which defaults to 20.
 */
package ch.miretec.ilp.book.view;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.Stack;

public class NavigationHistory {
	
	private static ILogger LOG = ILPLogManager.getLogger(NavigationHistory.class);
	
	private int capacity;
	
	private Stack<Object> previousStack = new Stack<>();
	private Stack<Object> nextStack = new Stack<>();
	
	public static NavigationHistory withCapacity(int capacity) {
		NavigationHistory navigationHistory = new NavigationHistory();
		navigationHistory.setCapacity(capacity);
		return navigationHistory;
	}
	
	public NavigationHistory() {
		this.setCapacity(20);
	}
	
	/**
	 * Null items are ignored. An item equal to the top of either stack is not pushed, so recording
	 * again the item just shown, or the one just stepped back from, adds no duplicate.
	 */
	public void push(Object item) {
		
		if(item==null) {
			return;
		}
		
		//remove oldest item for sure
		if(previousStack.size() > this.getCapacity()) {
			// Trimming happens before the duplicate check and only when the size exceeds the
			// capacity. With capacity 20, a push onto 21 items drops the oldest and then pushes,
			// leaving 21 again.
			previousStack.remove(0);
		}
		
		Object last = previousStack.isEmpty()?null:previousStack.peek();
		Object lastNext = nextStack.isEmpty()?null:nextStack.peek();
		
		if(!item.equals(last) && !item.equals(lastNext))
			previousStack.push(item);
	}

	/**
	 * Returns null when there is no history. The returned item is also popped from previousStack,
	 * so it is not on top until it is pushed again. With [A, B, C], goBack moves C to nextStack,
	 * returns B and leaves [A].
	 */
	public Object goBack() {
		if(previousStack.size()>0) {
			//move the current page in the nextStack stack
			Object item = previousStack.pop();
			
			//remove first item for the same capacity used in push()
			if(nextStack.size() > this.getCapacity()) {
				nextStack.remove(0);
			}
			nextStack.push(item);
			
			//return the last item of previous stack
			return previousStack.size()>0 ? previousStack.pop() : null;
		} else {
			return null;
		}
	}

	/**
	 * Moves the newest stepped-over item back onto previousStack and returns it. Returns null when
	 * nothing has been stepped back over.
	 */
	public Object goForward() {
		if(nextStack.size()>0) {
			Object item = nextStack.pop();
			
			//remove first element for the same capacity
			if(previousStack.size() > this.getCapacity()) {
				previousStack.remove(0);
			}
			previousStack.push(item);
			
			return item;
		} else {
			return null;
		}
	}
	
	public Object pollPrevious() {
		return previousStack.size()>0 ? previousStack.pop() : null;
	}
	
	public Object pollNext() {
		return nextStack.size()>0 ? nextStack.pop() : null;
	}
	
	public Object peekPrevious() {
		return previousStack.size()>0 ? previousStack.peek() : null;
	}
	
	public Object peekNext() {
		return nextStack.size()>0 ? nextStack.peek() : null;
	}
	
	public boolean hasPrevious() {
		if(previousStack.size()>0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasNext() {
		if(nextStack.size()>0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void clear() {
		previousStack.clear();
		nextStack.clear();
	}
	
	/**
	 * push never empties nextStack, so dropping the forward entries after a new visit is up to the
	 * caller.
	 */
	public void clearNext() {
		nextStack.clear();
	}
	
	public void logStacks() {
		LOG.info(String.format("Content of previousStack: \n%s\n", previousStack.toString()));		LOG.info(String.format("Content of nextStack: \n%s\n", nextStack.toString()));
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * A smaller capacity does not trim the stacks at once; they lose one item per later push or
	 * move.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}	
	
}

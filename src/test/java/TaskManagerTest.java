import static org.junit.Assert.*;

import java.util.*;
import org.junit.*;

public class TaskManagerTest implements TaskListener {

   /** Listener events and run starts, in order. */
   final List<String> events = Collections.synchronizedList(new ArrayList<>());
   int running, most;

   /** A task that runs its faults one per run, then waits until released. */
   class Job extends Task implements CollectingTask {
      final String name;
      final LinkedList<Throwable> faults = new LinkedList<>();
      volatile boolean held;

      Job(String name, int priority, boolean held) {
         this.name = name;
         this.priority = priority;
         this.held = held;
         setTarget(TaskManagerTest.this);
      }

      public void run() {
         synchronized (events) {
            events.add("run " + name);
            most = Math.max(most, ++running);
         }
         try {
            Throwable t = faults.poll();
            if (t instanceof Error) throw (Error) t;
            if (t != null) throw (RuntimeException) t;
            while (held) {
               checkCancelled();
               java.util.concurrent.locks.LockSupport.parkNanos(1000000);
            }
         } finally {
            synchronized (events) {
               running--;
            }
         }
      }

      public Vector collectResults() {
         Vector v = new Vector();
         v.addElement(name);
         return v;
      }
   }

   public void onStart(Task t) {
      events.add("start " + ((Job) t).name);
   }

   public void onComplete(Task t, Vector results) {
      events.add("done " + results);
   }

   public void onError(Task t, Exception e) {
      events.add("error " + ((Job) t).name + " " + ((TaskException) e).getCode());
   }

   void await(String event) throws InterruptedException {
      for (long end = System.currentTimeMillis() + 5000; !events.contains(event);) {
         assertTrue(event, System.currentTimeMillis() < end);
         Thread.sleep(5);
      }
   }

   @Test
   public void runsByPriorityOnThreeWorkers() throws Exception {
      TaskManager tm = TaskManager.getInstance();
      Job[] busy = {new Job("a", 0, true), new Job("b", 0, true), new Job("c", 0, true)};
      for (Job j : busy) tm.addTask(j);
      await("run c");
      Job low = new Job("low", 1, false), mid = new Job("mid", 3, false), high = new Job("high", 5, false);
      tm.addTask(low);
      tm.addTask(high);
      tm.addTask(mid);
      for (Task t : new Task[] {low, null}) {
         try {
            tm.addTask(t);
            fail("accepted " + t);
         } catch (IllegalArgumentException expected) {
         }
      }
      tm.cancelTask(mid);
      assertTrue(events.contains("error mid 0"));
      busy[0].held = false;
      await("done [low]");
      tm.cancelTask(busy[1]);
      await("error b 0");
      busy[2].held = false;
      await("done [c]");
      assertFalse(events.contains("run mid"));
      assertTrue(events.indexOf("run high") < events.indexOf("run low"));
      assertEquals(3, most);
   }

   @Test
   public void executeReportsRerunsAndRethrows() {
      Job job = new Job("j", 0, false);
      job.faults.add(new TaskException(1));
      TaskManager.execute(job);
      assertEquals(Arrays.asList("start j", "run j", "start j", "run j", "done [j]"), events);
      events.clear();
      job.faults.add(new TaskException(0));
      job.faults.add(new OutOfMemoryError());
      for (int code = 0; code < 3; code += 2) {
         try {
            TaskManager.execute(job);
            fail();
         } catch (TaskException e) {
            assertEquals(code, e.getCode());
         }
      }
      assertEquals(Arrays.asList("start j", "run j", "error j 0", "start j", "run j", "error j 2"), events);
   }
}

/* prog.c: the program the test experiments were recorded from */
#include <stdlib.h>
#include <pthread.h>

int helper(int);
void *worker(void *);

int main(void)
{
    pthread_t t;
    pthread_create(&t, 0, worker, 0);
    compute(1000);
    char *keep = malloc(1024);
    free(malloc(512));
    pthread_join(t, 0);
    return keep != 0;
}

int compute(int n)
{
    int i, sum = 0;
    for (i = 0; i < n; i++)
        sum += i * i;
    sum += helper(sum);
    malloc(1024);
    return sum;
}

int helper(int x)
{
    return x / 3;
}

void *worker(void *arg)
{
    helper(7);
    return arg;
}
